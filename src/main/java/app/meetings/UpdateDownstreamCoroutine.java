/*
 * Coroutine body that runs a MemberUpdateAction over the manager's cacheStore with
 * transaction(false, ...), then returns Unit without suspending. The action is built from the
 * manager, the stored id, the participant list and the constant 17.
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

public final class UpdateDownstreamCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

  public final RtcpMeetingsClient manager;
  public final String streamId;
  public final List participants;

  /**
   * The roomId argument is stored as streamId, and create passes streamId back in that slot, so
   * the value carries over unchanged.
   */
  public UpdateDownstreamCoroutine(Continuation continuation,
      String roomId,
      List participants,
      RtcpMeetingsClient manager) {
    super(2, continuation);
    this.manager = manager;
    this.streamId = roomId;
    this.participants = participants;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new UpdateDownstreamCoroutine(continuation, this.streamId, this.participants, this.manager);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((UpdateDownstreamCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(result);
    // The target here is cacheStore, while the other member-update bodies use conferenceDao.
    this.manager.cacheStore.transaction(false, new MemberUpdateAction(this.manager,streamId, participants,17));
    return Unit.INSTANCE;
  }
}
