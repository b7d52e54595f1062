/*
 * Camera event listener that passes disconnects to a supplied callback. It logs disconnects and
 * errors through the shared BaseMeetingsClient logger when one is set, and ignores connect events.
 */
package app.meetings;

import kotlin.jvm.functions.Function0;
import app.webrtc2.CameraEventListener;
import logging.LogSink;
import app.meetings.BaseMeetingsClient;

public final class UpstreamConnectionListener implements CameraEventListener {

  public final Function0 disconnectCallback;

  public UpstreamConnectionListener(Function0 disconnectCallback) {
    super();
    this.disconnectCallback = disconnectCallback;
  }

  @Override
  public final void onCameraConnect() {
  }

  @Override
  public final void onCameraDisconnect() {
    // The callback runs before the logger check, so it runs even when no logger is set.
    this.disconnectCallback.invoke();
    LogSink logger = BaseMeetingsClient.logger;
    if (logger != null) {
      logger.logD("UpStreamConnection", "Camera disconnected");
    }
  }

  @Override
  public final void onCameraError(String error) {
    LogSink logger = BaseMeetingsClient.logger;
    if (logger != null) {
      // concat needs a non-null error string.
      logger.logE("UpStreamConnection", "Camera error ".concat(error));
    }
  }
}
