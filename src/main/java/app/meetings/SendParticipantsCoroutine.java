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
 * Queues a MemberUpdateAction on manager.cacheStore, using the form that takes the participant
 * list first, with 7 as the last argument.
 */
public final class SendParticipantsCoroutine extends SuspendLambda implements Function2 {

  public final RtcpMeetingsClient manager;
  public final List participants;
  public final String streamId;

  /**
   * create() must keep this order: continuation, streamId, participants, manager.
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
    // A failure handed in on resume is rethrown before anything is queued.
    ResultKt.throwOnFailure(result);
    ContextElement.launch(this.manager.cacheStore, new MemberUpdateAction(this.participants,this.manager,streamId, 7));
    return Unit.INSTANCE;
  }
}
