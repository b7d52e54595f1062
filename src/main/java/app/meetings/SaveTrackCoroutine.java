/*
 * Coroutine body that runs a DaoTask through the manager's conferenceDao with transaction(false,
 * ...), then returns Unit without suspending. The DaoTask carries the manager, the member type,
 * the name, the value and the constant 14.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import com.belrobex.tv.data.datasource.local.dao.DaoTask;
import app.meeting.model.MemberType;
import kotlin.Unit;

public final class SaveTrackCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

  public final RtcpMeetingsClient manager;
  public final MemberType track;
  public final String name;
  public final String value;

  public SaveTrackCoroutine(RtcpMeetingsClient manager,  MemberType track,  String name,  String value, Continuation continuation) {
    super(2, continuation);
    this.manager = manager;
    this.track = track;
    this.name = name;
    this.value = value;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new SaveTrackCoroutine(this.manager, this.track, this.name, this.value, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    // create ignores the scope argument and copies the four captured values into a new instance,
    // which invoke runs at once with Unit as the resume value.
    return ((SaveTrackCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    // A failed resume value is rethrown here, so no transaction starts.
    ResultKt.throwOnFailure(result);
    this.manager.conferenceDao.transaction(false, new DaoTask(this.manager,this.track,this.name,this.value,14));
    return Unit.INSTANCE;
  }
}
