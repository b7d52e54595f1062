/*
 * Runnable that performs one capture step for a CapturerSession: mode 0 starts capture, mode 1
 * stops it, and any other mode disposes the capturer and its video source. Camera sessions use
 * session.capturer when set and otherwise the session's lazily created capturer; screen sessions
 * always use the lazy one. Starting creates a SurfaceTextureHelper on the shared root EGL context
 * and stores it in session.textureHelper. It then initializes the capturer with the application
 * context and the source's observer, and starts it at the session's size and frame rate. Stopping,
 * or a failed start, disposes that helper and clears the field.
 */
package app.webrtc2;

import com.belrobex.tv.BelrobexTvApplication;
import com.zoho.rtcp_core.connection.ScreenShareManager;
import com.zoho.rtcp_core.connection.WebRtc;

import java.util.List;

import org.webrtc.Size;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

import app.meetings.WebRtcLogger;

import app.environment.AppEnvironmentManager;

import app.meetings.BaseMeetingsClient;

public final class CaptureTask implements Runnable {

    public final int mode;

    public final CapturerSession session;

    @Override
    public final void run() {

        CapturerSession session = this.session;

        switch (mode) {

            case 0: {
                try {

                    // Camera path; the helper is created first because initialize needs it.
                    if (!session.isScreen) {
                        SurfaceTextureHelper textureHelper = SurfaceTextureHelper.create("VideoCapturerTextureHelper",
                                        WebRtc.INSTANCE.getRootEglBase().getEglBaseContext());
                        // Stored on the session so the stop task and the catch block below dispose
                        // the same helper.
                        session.textureHelper = textureHelper;

                        if (textureHelper != null) {

                            // A capturer passed to the session constructor takes precedence;
                            // otherwise the lazy holder creates one on first access and returns
                            // that same instance afterwards.
                            VideoCapturer captureHolder = session.capturer;
                            if (captureHolder == null) {
                                captureHolder = (VideoCapturer) session.capturerHolder.getValue();
                            }

                            BelrobexTvApplication appContext = AppEnvironmentManager.INSTANCE.getAppContext();
                            if (appContext == null) {
                                // Thrown inside the try, so it is caught below, logged, and the
                                // helper just created is disposed.
                                throw new NullPointerException("Context not found! Please set the application context by invoking AppContextManager.setApplicationContext");
                            }
                            // Initialize the capturer with a context, surface texture helper, and capturer observer
                            captureHolder.initialize(textureHelper, appContext, session.source.getCapturerObserver());

                            // Renderers are forwarded only when the capturer came from the lazy
                            // holder and is a CameraXVideoCapturer; a constructor-supplied
                            // capturer gets none.
                            if (session.capturer == null) {

                                VideoCapturer createdCapturer = (VideoCapturer) session.capturerHolder.getValue();

                                CameraXVideoCapturer cameraCapturer;

                                if (createdCapturer instanceof CameraXVideoCapturer) {
                                    cameraCapturer = (CameraXVideoCapturer) createdCapturer;
                                } else {
                                    cameraCapturer = null;
                                }

                                if (cameraCapturer != null) {
                                    List renderers = session.getRenderers();
                                    cameraCapturer.renderers.addAll(renderers);
                                }
                            }

                            // The session's abstract getters may throw ContentTypeException, which
                            // the catch below turns into a log line plus helper cleanup.
                            Size size = session.getCaptureSize();
                            int width = size.width;
                            int height = size.height;
                            int frameRate = session.getFrameRate();

                            // For example a 1280x720 size with frame rate 30 calls
                            // startCapture(1280, 720, 30).
                            captureHolder.startCapture(width, height, frameRate);
                        } else {

                            // Helper creation failed: nothing is thrown, the failure is logged
                            // only when a logger is installed, and textureHelper stays null.
                            if (BaseMeetingsClient.logger != null) {
                                WebRtcLogger.logError("Failed to create SurfaceTextureHelper for video capture.");
                            }
                        }
                    } else {
                        // For screen sharing, create and initialize the capturer directly

                        SurfaceTextureHelper textureHelper = SurfaceTextureHelper.create("ScreenCapturerTextureHelper",
                                WebRtc.INSTANCE.getRootEglBase().getEglBaseContext());
                        session.textureHelper = textureHelper;

                        if (textureHelper != null) {

                            // Screen capturers come only from the lazy holder; session.capturer is
                            // not consulted.
                            VideoCapturer screenCapturer = (VideoCapturer) session.capturerHolder.getValue();
                            BelrobexTvApplication appContext = AppEnvironmentManager.INSTANCE.getAppContext();
                            if (appContext == null) {
                                throw new NullPointerException("Context not found! Please set the application context by invoking AppContextManager.setApplicationContext");
                            }
                            screenCapturer.initialize(textureHelper, appContext, session.source.getCapturerObserver());

                            Size size = session.getCaptureSize();
                            int width = size.width;
                            int height = size.height;
                            int frameRate = session.getFrameRate();
                            screenCapturer.startCapture(width, height, frameRate);
                        } else {

                            if (BaseMeetingsClient.logger != null) {
                                WebRtcLogger.logError("Failed to create SurfaceTextureHelper for screen capture.");
                            }
                        }
                    }
                } catch (Exception e) {

                    // Exceptions are logged only when a logger exists; cleanup below runs either
                    // way.
                    if (BaseMeetingsClient.logger != null) {
                        WebRtcLogger.logError("Error starting capture: " + e.getMessage());
                    }
                    // Cleanup resources in case of exception
                    SurfaceTextureHelper helper = session.textureHelper;
                    // Disposing and clearing leaves the session ready for a later start to build a
                    // fresh helper.
                    if (helper != null) {
                        helper.dispose();
                    }
                    session.textureHelper = null;
                }
            }
            break;

            case 1: {

                try {
                    // Stop capture for camera
                    if (!session.isScreen) {

                        // Same capturer choice as the start path, so stop targets the instance
                        // that was started.
                        VideoCapturer captureHolder = session.capturer;
                        if (captureHolder == null) {
                            captureHolder = (VideoCapturer) session.capturerHolder.getValue();
                        }
                        // Failures from stopCapture are caught and only logged.
                        captureHolder.stopCapture();
                    } else {
                        // For screen capture, stop capture directly

                        ((VideoCapturer) session.capturerHolder.getValue()).stopCapture();
                    }
                } catch (Exception e) {
                    // Log any exceptions that occur
                    if (BaseMeetingsClient.logger != null) {
                        WebRtcLogger.logError("Error stopping capture: " + e.getMessage());
                    }
                } finally {
                    // Runs whether or not stopping failed: frame listening stops first, then the
                    // helper is disposed and the field cleared.
                    SurfaceTextureHelper helper = session.textureHelper;
                    if (helper != null) {
                        helper.stopListening();
                    }

                    // Cleanup resources even if exceptions occur
                    SurfaceTextureHelper cleanHelper = session.textureHelper;
                    if (cleanHelper != null) {
                        cleanHelper.dispose();
                    }
                    session.textureHelper = null;
                }
            }
            break;

            // Unlike start and stop, disposal has no try block, so an exception from a dispose
            // call reaches the thread running this task and the steps after it are skipped.
            default: {
                // Dispose of the capturer and its source to free up resources
                if (!session.isScreen) {
                    VideoCapturer captureHolder = session.capturer;
                    if (captureHolder == null) {
                        captureHolder = (VideoCapturer) session.capturerHolder.getValue();
                    }
                    captureHolder.dispose();
                } else {
                    // For screen capture, dispose of the capturer directly

                    ((VideoCapturer) session.capturerHolder.getValue()).dispose();
                    // Screen sessions also call dispose on the ScreenShareManager singleton.
                    ScreenShareManager.INSTANCE.dispose$meeting_core_release();
                }

                // Dispose of the video source associated with the capturer
                session.source.dispose();
            } break;
        }

    }

    /**
     * Mode 0 starts, 1 stops, and any other value disposes; the session supplies every resource
     * the task touches.
     */
    public CaptureTask(CapturerSession capturerSession, int mode) {
        this.mode = mode;
        this.session = capturerSession;
    }
}
