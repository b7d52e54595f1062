/*
 * Reacts to device orientation changes for a CameraXVideoCapturer. It converts degrees into a
 * display rotation constant and checks it against the display's current rotation. When the
 * constant is new and matches, it stores the value on the capturer and has the camera session
 * re-resolve its current selection into state.current.
 */
package app.webrtc2;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import app.callback.CameraSession;

import capture.CameraSelection;

import compat.DisplayApi30;

public final class OrientationListener extends OrientationEventListener {
    public final CameraXVideoCapturer owner;

    @Override
    public final void onOrientationChanged(int orientation) {
        CameraXVideoCapturer capturer = owner;

        // Maps the device orientation in degrees to a display rotation constant.
        int rotation;

        // Buckets run opposite to degrees: 90 gives 3 and 270 gives 1, while 350, 10 and the
        // unknown value -1 all give 0.
        if (45 <= orientation && orientation < 135) {
            rotation = 3;
        } else if (135 <= orientation && orientation < 225) {
            rotation = 2;
        } else if (225 <= orientation && orientation < 315) {
            rotation = 1;
        } else {
            rotation = 0;
        }

        Context appContext = capturer.appContext;
        Display display;

        // API 30 and above read the display through DisplayApi30; older versions use the
        // WindowManager default display.
        if (Build.VERSION.SDK_INT >= 30) {
            display = DisplayApi30.getDisplay(appContext);
        } else {
            Object windowService = appContext.getSystemService("window");

            WindowManager windowManager = (WindowManager) windowService;
            display = windowManager.getDefaultDisplay();
        }

        int displayRotation = display.getRotation();

        // Acting only when the bucket matches the display's rotation waits until the screen itself
        // has rotated, and the inequality skips repeat callbacks within the same bucket.
        if (rotation != capturer.rotation && rotation == displayRotation) {
            capturer.rotation = rotation;

            CameraSession cameraSession = capturer.cameraSession;
            // The session may decline a rotation, and without a current selection nothing is
            // re-resolved.
            if (cameraSession != null && cameraSession.acceptsRotation(rotation)) {
                CameraSelection selection = cameraSession.getSelection();
                if (selection != null) {
                    cameraSession.state.current = cameraSession.resolve(selection, false);
                }
            }
        }
    }

    public OrientationListener(CameraXVideoCapturer listener, Context context) {
        super(context);

        this.owner = listener;
    }
}
