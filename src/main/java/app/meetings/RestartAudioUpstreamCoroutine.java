/*
 * Coroutine body that, when enabled is true, restarts one upstream capture on the session's call
 * connection. It does so only if that stream exists, has no peer connection and still has media.
 * Ordinal 0 of direction checks the main stream's local audio track and restarts audio capture.
 * Ordinal 1 checks the screen stream's video and restarts video capture. It finishes without
 * suspending and returns Unit.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;

public final class RestartAudioUpstreamCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

  public final boolean enabled;
  public final StreamType direction;
  public final MeetingsClient session;


  public RestartAudioUpstreamCoroutine(boolean enabled,  StreamType direction,MeetingsClient session, Continuation continuation) {
    super(2, continuation);
    this.enabled = enabled;
    this.direction = direction;
    this.session = session;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new RestartAudioUpstreamCoroutine(this.enabled, this.direction, this.session, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    // create copies the captured values into a new instance, which runs at once with Unit as the
    // resume value.
    return ((RestartAudioUpstreamCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CallSession connection = session.rtcManager;
    CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(result);
    if (this.enabled) {
      // Other ordinals do nothing, and so does enabled being false.
      switch (this.direction.ordinal()) {
        case 0: {
          // All three checks must pass, and getMainStream is read again for each one.
          if (connection.getMainStream() != null && connection.getMainStream().getPeerConnection() == null && connection.getMainStream().getLocalAudioTrack() != null) {
            session.startAudioCapture(ConnectionState.RECONNECT_AUDIO_UPSTREAM,false);
          }
          break;
        }
        case 1: {
          if (connection.getScreenStream() != null && connection.getScreenStream().getPeerConnection() == null && connection.getScreenStream().getVideoStream() != null) {
            session.startVideoCapture(ConnectionState.RECONNECT_VIDEO_UPSTREAM,false);
          }
          break;
        }
        default: {
          break;
        }
      }
    }
    return Unit.INSTANCE;
  }
}
