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
 * Queues a MemberUpdateAction on manager.conferenceDao for this stream and list, then completes
 * with Unit without waiting.
 */
public final class UpdateParticipantsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

  public final RtcpMeetingsClient manager;
  public final String streamId;
  public final List participants;

  /**
   * The parameter order is continuation, streamId, participants, manager, and create() must pass
   * arguments in that same order.
   */
  public UpdateParticipantsCoroutine(Continuation continuation,
      String streamId,
      List participants,
      RtcpMeetingsClient manager) {
    super(2, continuation);
    this.manager = manager;
    this.streamId = streamId;
    this.participants = participants;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new UpdateParticipantsCoroutine(continuation, this.streamId, this.participants, this.manager);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((UpdateParticipantsCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(result);
    // The 12 is passed through to MemberUpdateAction unchanged.
    this.manager.conferenceDao.transaction(false, new MemberUpdateAction(this.manager, streamId, participants ,12));
    return Unit.INSTANCE;
  }
}
