/*
 * Coroutine body that passes the manager's conferenceDao and a DaoTask to ContextElement.launch.
 * The DaoTask is built from the manager, stream id, name and value. The body then returns Unit
 * without suspending.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import H.ContextElement;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import com.belrobex.tv.data.datasource.local.dao.DaoTask;
import kotlin.Unit;

public final class SaveMeetingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

  public final RtcpMeetingsClient manager;
  public final String streamId;
  public final String name;
  public final String value;

  public SaveMeetingCoroutine(RtcpMeetingsClient manager,  String streamId,  String name,  String value, Continuation continuation) {
    super(2, continuation);
    this.manager = manager;
    this.streamId = streamId;
    this.name = name;
    this.value = value;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new SaveMeetingCoroutine(this.manager, this.streamId, this.name, this.value, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    // create ignores the scope argument and copies the captured fields into a new instance, which
    // invoke runs at once with Unit as the resume value.
    return ((SaveMeetingCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    // Rethrows if the resume value is a failed Result, before any task is built.
    ResultKt.throwOnFailure(result);
    ContextElement.launch(this.manager.conferenceDao, new DaoTask(this.manager,streamId,name,value));

    return Unit.INSTANCE;
  }
}
