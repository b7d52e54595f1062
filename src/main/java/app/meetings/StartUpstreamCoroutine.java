/*
 * Coroutine body that runs a MemberActionInvoker through the manager's conferenceDao with
 * transaction(false, ...), then returns Unit without suspending. The invoker is built from the
 * manager, the stream id, the session id and the constant 7.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;

public final class StartUpstreamCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

  public final RtcpMeetingsClient manager;
  public final String streamId;
  public final String sessionId;

  public StartUpstreamCoroutine(RtcpMeetingsClient manager,  String streamId,  String sessionId, Continuation continuation) {
    super(2, continuation);
    this.manager = manager;
    this.streamId = streamId;
    this.sessionId = sessionId;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new StartUpstreamCoroutine(this.manager, this.streamId, this.sessionId, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    // create ignores the scope argument and copies the captured ids into a new instance, which
    // invoke runs at once with Unit as the resume value.
    return ((StartUpstreamCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    // A failed resume value is rethrown here, so no transaction starts.
    ResultKt.throwOnFailure(result);
    this.manager.conferenceDao.transaction(false, new MemberActionInvoker(this.manager, streamId, sessionId,7));
    return Unit.INSTANCE;
  }
}
