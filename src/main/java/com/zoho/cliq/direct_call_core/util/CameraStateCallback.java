/*
 * Receives two camera events, one on connect and one on disconnect.
 */
package com.zoho.cliq.direct_call_core.util;

public interface CameraStateCallback {
    void onCameraConnect();

    void onCameraDisconnect();

}
