/*
 * Coroutine body that runs a MemberUpdateAction through the manager's conferenceDao with
 * transaction(false, ...), then returns Unit without suspending. The action is built from the
 * manager, the stream id, the participant list and the constant 12.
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

public final class UpdateParticipantsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

  public final RtcpMeetingsClient manager;
  public final String streamId;
  public final List participants;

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
    // create ignores the scope argument and copies the captured values into a new instance, which
    // invoke runs at once with Unit as the resume value.
    return ((UpdateParticipantsCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    // A failed resume value is rethrown here, so no transaction starts.
    ResultKt.throwOnFailure(result);
    this.manager.conferenceDao.transaction(false, new MemberUpdateAction(this.manager, streamId, participants ,12));
    return Unit.INSTANCE;
  }
}
