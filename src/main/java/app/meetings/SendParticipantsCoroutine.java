/*
 * Coroutine body that runs a MemberUpdateAction over the manager's cacheStore with
 * transaction(false, ...), then returns Unit without suspending. The action is built from the
 * participant list, the manager, the stream id and the constant 7.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import java.util.List;
import kotlin.Unit;

public final class SendParticipantsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

  public final RtcpMeetingsClient manager;
  public final List participants;
  public final String streamId;

  /**
   * The continuation comes first here and the manager last, so callers and create must pass values
   * in this order.
   */
  public SendParticipantsCoroutine(Continuation continuation,  String streamId,  List participants, RtcpMeetingsClient manager) {
    super(2, continuation);
    this.manager = manager;
    this.participants = participants;
    this.streamId = streamId;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new SendParticipantsCoroutine(continuation, this.streamId, this.participants, this.manager);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((SendParticipantsCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(result);
    // Unlike the other member-update bodies, this one passes the participant list first, ahead of
    // the manager.
    this.manager.cacheStore.transaction(false, new MemberUpdateAction(this.participants,this.manager,streamId, 7));
    return Unit.INSTANCE;
  }
}
