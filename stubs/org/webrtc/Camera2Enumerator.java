/*
 * Stand-in for the WebRTC library's org.webrtc.Camera2Enumerator: lists the cameras that the
 * device's CameraManager reports, with their facing and formats, and makes capturers for them
 * that start, stop and switch without producing frames.
 */
package org.webrtc;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;

import java.util.ArrayList;
import java.util.List;

public class Camera2Enumerator implements CameraEnumerator {
    private final CameraManager cameraManager;

    public Camera2Enumerator(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public String[] getDeviceNames() {
        try {
            return cameraManager.getCameraIdList();
        } catch (CameraAccessException | RuntimeException e) {
            return new String[0];
        }
    }

    private CameraCharacteristics characteristics(String deviceName) {
        try {
            return cameraManager.getCameraCharacteristics(deviceName);
        } catch (CameraAccessException | RuntimeException e) {
            return null;
        }
    }

    private boolean facing(String deviceName, int lensFacing) {
        CameraCharacteristics characteristics = characteristics(deviceName);
        if (characteristics == null) {
            return false;
        }
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        return facing != null && facing == lensFacing;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return facing(deviceName, CameraCharacteristics.LENS_FACING_FRONT);
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return facing(deviceName, CameraCharacteristics.LENS_FACING_BACK);
    }

    /** Each output size of the camera, with the widest frame rate range it reports. */
    @Override
    public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName) {
        List<CameraEnumerationAndroid.CaptureFormat> formats = new ArrayList<>();
        CameraCharacteristics characteristics = characteristics(deviceName);
        if (characteristics == null) {
            return formats;
        }
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Range<Integer>[] fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        int minFps = 0;
        int maxFps = 30;
        if (fpsRanges != null && fpsRanges.length > 0) {
            minFps = Integer.MAX_VALUE;
            maxFps = 0;
            for (Range<Integer> range : fpsRanges) {
                minFps = Math.min(minFps, range.getLower());
                maxFps = Math.max(maxFps, range.getUpper());
            }
        }
        android.util.Size[] sizes = map == null ? null : map.getOutputSizes(SurfaceTexture.class);
        if (sizes != null) {
            for (android.util.Size size : sizes) {
                // Every size gets the same frame rate range, built from all the ranges the camera
                // reports and multiplied by 1000. WebRTC's Camera2Enumerator instead gives each
                // size its own maximum rate, taken from that size's minimum frame duration.
                formats.add(new CameraEnumerationAndroid.CaptureFormat(size.getWidth(), size.getHeight(),
                        minFps * 1000, maxFps * 1000));
            }
        }
        return formats;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // This capturer opens no camera, unlike WebRTC's Camera2Capturer, which opens the camera
        // through camera2.
        return new CameraCapturer(this, deviceName, eventsHandler);
    }
}
