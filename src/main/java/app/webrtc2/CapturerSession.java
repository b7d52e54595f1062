/*
 * Abstract base holding what a capture run needs: the VideoSource, the screen flag, an optional
 * fixed capturer, a lazily created capturer, a main-looper Handler, and prebuilt start and stop
 * CaptureTasks. Subclasses supply capture size, frame rate, renderers and capturer creation, which
 * the tasks read when they run. textureHelper is the mutable slot those tasks fill and clear.
 */
package app.webrtc2;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.webrtc.Size;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;

import app.callback.ContentTypeException;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class CapturerSession {

    public abstract Size getCaptureSize() throws ContentTypeException;

    public abstract int getFrameRate() throws ContentTypeException;

    public abstract List getRenderers() throws ContentTypeException;

    public final VideoSource source;
    public final boolean isScreen;
    public final VideoCapturer capturer;

    public final Lazy capturerHolder;
    public final Handler handler;

    public final CaptureTask startTask;
    public final CaptureTask stopTask;

    public SurfaceTextureHelper textureHelper;

    public abstract VideoCapturer createCapturer();

    /** A screen-share session captures the screen; a camera session does not. */
    public boolean isScreencast() {
        return isScreen;
    }

    public Boolean getCachedState() {
        return null;
    }

    public CapturerSession(VideoSource source, boolean isScreen, VideoCapturer capturer) {
        this.source = source;
        this.isScreen = isScreen;
        this.capturer = capturer;
        // The method reference defers createCapturer until the first getValue, after subclass
        // constructors have finished setting their fields.
        capturerHolder = LazyKt.lazy(this::createCapturer);
        // Runnables posted through this handler run on the main thread.
        handler = new Handler(Looper.getMainLooper());
        startTask = new CaptureTask(CapturerSession.this, 0);
        stopTask = new CaptureTask(CapturerSession.this, 1);
    }
}
