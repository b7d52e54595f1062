package app.meetings;

import A9.Continuation;
import B9.CoroutineSingletons;
import C9.SuspendLambda;
import H.ContextElement;
import L9.Function2;
import X9.CoroutineScope;
import app.signaling.ResultKt;
import java.util.List;
import w9.Unit;

/**
 * Queues a MemberUpdateAction on manager.cacheStore, not conferenceDao, then returns Unit without
 * waiting.
 */
public final class UpdateDownstreamCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

  public final RtcpMeetingsClient manager;
  public final String streamId;
  public final List participants;

  /**
   * roomId is stored as streamId, and create() passes streamId back into this slot.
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
    // The 17 is passed through to MemberUpdateAction unchanged.
    this.manager.cacheStore.transaction(false, new MemberUpdateAction(this.manager,streamId, participants,17));
    return Unit.INSTANCE;
  }
}
