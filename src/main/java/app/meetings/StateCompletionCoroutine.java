/*
 * Coroutine body that reports a finished step: it carries a connection state and a signal type
 * and, when run, sends one event marking the COMPLETED stage for that action. It never suspends
 * and returns Unit.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import app.util.TextCompat;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

public final class StateCompletionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConnectionState status;
    public final SignalType action;

    /**
     * Starts with a null continuation; create later binds each copy to a real one while keeping
     * the same state and action.
     */
    public StateCompletionCoroutine(ConnectionState connectionState, SignalType signalType) {
        this(connectionState, signalType, null);
    }

    public StateCompletionCoroutine(ConnectionState connectionState, SignalType signalType, Continuation continuation) {
        super(2, continuation);
        ConnectionStage connectionStage = ConnectionStage.INITIATED;
        this.status = connectionState;
        this.action = signalType;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ConnectionStage connectionStage = ConnectionStage.INITIATED;
        return new StateCompletionCoroutine(this.status, this.action, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StateCompletionCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The two nulls and the trailing 40 go to sendEvent unchanged; only the state, the
        // COMPLETED stage and the action come from this coroutine.
        TextCompat.sendEvent(this.status, ConnectionStage.COMPLETED, this.action, null, null, 40);
        return Unit.INSTANCE;
    }
}
