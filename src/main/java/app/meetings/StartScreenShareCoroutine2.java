/*
 * Producer coroutine body tied to a CallSession that ends by throwing ContentTypeException, saying
 * the screen share track is not created. create keeps the ProducerScope so the body can read it
 * back.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.callback.ContentTypeException;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.ProducerScope;
import kotlin.ResultKt;
import kotlin.Unit;

public final class StartScreenShareCoroutine2 extends SuspendLambda implements Function2<Object, Object, Object> {

  public Object result;
  public final CallSession owner;

  public StartScreenShareCoroutine2(CallSession
      owner,
      Continuation continuation) {
    super(2, continuation);
    this.owner = owner;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    StartScreenShareCoroutine2 instance = new StartScreenShareCoroutine2(this.owner, continuation);
    // The scope is kept in result and cast back to ProducerScope in invokeSuspend, so an instance
    // must come from create before it runs.
    instance.result = value;
    return instance;
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    ((StartScreenShareCoroutine2) create((ProducerScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    // The producer block never completes normally.
    throw null;
  }

  @Override
  public final Object invokeSuspend(Object value){
    try {
      ProducerScope scope = (ProducerScope)this.result;
      CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(value);
      var screenTrack = this.owner.audioStream;
      throw new ContentTypeException("Screen share track is not created", (Throwable) null);
    } catch (Throwable thrown) {
      // Every throwable, checked ones included, leaves unchanged; the RuntimeException return type
      // only lets the call follow throw.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
