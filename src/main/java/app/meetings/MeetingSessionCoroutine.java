/*
 * Coroutine body that runs one of fourteen media and session actions on a MeetingsClient, chosen
 * by stateIndex. The actions stop the screen, secondary or main stream, restart audio or video
 * capture, reset the user cache or send an event. None of them suspends and each returns Unit.
 * create and invoke carry the index along, so a launched copy performs the same action as its
 * template. Several indexes share identical bodies: 1, 4 and 8; 3 and 7; 5 and 9.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import app.signaling.ErrorMapper;
import java.util.HashMap;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class MeetingSessionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Client whose rtcManager, state, scope and capture methods every action uses; the same client
     * object is handed to each copy made through create.
     */
    public final MeetingsClient controller;
    // Selects which of the client actions this coroutine runs
    public final int stateIndex;

    public MeetingSessionCoroutine(int i, Continuation continuation, MeetingsClient meetingsClient) {
        super(2, continuation);
        this.stateIndex = i;
        this.controller = meetingsClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Maps each index 0 to 12 to itself and every other value, negative ones included, to 13,
        // which reaches the same default action.
        switch (this.stateIndex) {
            case 0:
                return new MeetingSessionCoroutine(0, continuation, this.controller);
            case 1:
                return new MeetingSessionCoroutine(1, continuation, this.controller);
            case 2:
                return new MeetingSessionCoroutine(2, continuation, this.controller);
            case 3:
                return new MeetingSessionCoroutine(3, continuation, this.controller);
            case 4:
                return new MeetingSessionCoroutine(4, continuation, this.controller);
            case 5:
                return new MeetingSessionCoroutine(5, continuation, this.controller);
            case 6:
                return new MeetingSessionCoroutine(6, continuation, this.controller);
            case 7:
                return new MeetingSessionCoroutine(7, continuation, this.controller);
            case 8:
                return new MeetingSessionCoroutine(8, continuation, this.controller);
            case 9:
                return new MeetingSessionCoroutine(9, continuation, this.controller);
            case 10:
                return new MeetingSessionCoroutine(10, continuation, this.controller);
            case 11:
                return new MeetingSessionCoroutine(11, continuation, this.controller);
            case 12:
                return new MeetingSessionCoroutine(12, continuation, this.controller);
            default:
                return new MeetingSessionCoroutine(13, continuation, this.controller);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // Every branch does the same thing: build a fresh copy bound to the given continuation and
        // start it with Unit, so this instance only serves as a template.
        switch (this.stateIndex) {
            case 0:
                return ((MeetingSessionCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((MeetingSessionCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((MeetingSessionCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((MeetingSessionCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((MeetingSessionCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 5:
                return ((MeetingSessionCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 6:
                return ((MeetingSessionCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 7:
                return ((MeetingSessionCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 8:
                return ((MeetingSessionCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 9:
                return ((MeetingSessionCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 10:
                return ((MeetingSessionCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 11:
                return ((MeetingSessionCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 12:
                return ((MeetingSessionCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((MeetingSessionCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Holds a Result-style value: Unit on success, or the failure wrapper from createFailure,
        // which throwOnFailure then rethrows.
        Object outcome;
        Unit unit = Unit.INSTANCE;
        MeetingsClient meetingsClient = this.controller;
        switch (this.stateIndex) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ErrorMapper.throwOnFailure(obj);
                // Case 0 tears down the main upstream connection, if there is one, and then
                // restarts audio capture.
                CallSession callSession = meetingsClient.rtcManager;
                callSession.getClass();
                // Any throwable from fetching or disposing the stream is wrapped here and rethrown
                // by throwOnFailure below, so audio capture is not restarted after a failed
                // teardown.
                try {
                    UpStreamConnection upStreamConnection = callSession.getMainStream();
                    // With no main stream there is nothing to dispose, and the action goes
                    // straight on to restarting audio capture.
                    if (upStreamConnection != null) {
                        upStreamConnection.dispose(ConnectionState.UNDEFINED, true);
                    }
                    outcome = unit;
                } catch (Throwable th) {
                    outcome = ResultKt.createFailure(th);
                }
                ResultKt.throwOnFailure(outcome);
                // Reached only when the teardown did not throw; audio restarts with UNDEFINED and
                // the flag false.
                meetingsClient.startAudioCapture(ConnectionState.UNDEFINED, false);
                return unit;
            case 1:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ErrorMapper.throwOnFailure(obj);
                // Case 1, identical to 4 and 8, stops screen sharing first and then restarts video
                // capture with UNDEFINED and the flag false.
                meetingsClient.rtcManager.stopScreenStream();
                meetingsClient.startVideoCapture(ConnectionState.UNDEFINED, false);
                return unit;
            case 2:
                CoroutineSingletons coroutineSingletons3 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ErrorMapper.throwOnFailure(obj);
                // Case 2 updates the stream, then launches a ConnectionStateCollector2 job in the
                // client's scope on the main dispatcher; launch returns at once, so this coroutine
                // does not wait for that job.
                meetingsClient.rtcManager.updateStream(ConnectionState.UNDEFINED, true);
                try {
                    CoroutineScope coroutineScope = meetingsClient.scope;
                    CoroutineDispatcher dispatcherHolder = Dispatchers.getIO();
                    BuildersKt.launch(coroutineScope, Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new ConnectionStateCollector2(meetingsClient).asJob());
                    outcome = unit;
                } catch (Throwable th2) {
                    outcome = ResultKt.createFailure(th2);
                }
                ResultKt.throwOnFailure(outcome);
                return unit;
            case 3:
                CoroutineSingletons coroutineSingletons4 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ErrorMapper.throwOnFailure(obj);
                // Case 3, identical to 7, stops the secondary stream and then puts a new empty
                // HashMap into the state's userCache, so entries cached earlier are no longer
                // reachable through it; each run builds its own map.
                meetingsClient.rtcManager.stopSecondaryStream();
                CallStateHolder callStateHolder = meetingsClient.state;
                HashMap hashMap = new HashMap();
                callStateHolder.getClass();
                callStateHolder.userCache = hashMap;
                return unit;
            case 4:
                CoroutineSingletons coroutineSingletons5 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ErrorMapper.throwOnFailure(obj);
                meetingsClient.rtcManager.stopScreenStream();
                meetingsClient.startVideoCapture(ConnectionState.UNDEFINED, false);
                return unit;
            case 5:
                CoroutineSingletons coroutineSingletons6 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ErrorMapper.throwOnFailure(obj);
                // Case 5, identical to 9, only stops the screen stream and restarts no capture.
                meetingsClient.rtcManager.stopScreenStream();
                return unit;
            case 6:
                CoroutineSingletons coroutineSingletons7 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ErrorMapper.throwOnFailure(obj);
                // Case 6 starts video capture with START_MEETING rather than UNDEFINED.
                meetingsClient.startVideoCapture(ConnectionState.START_MEETING, false);
                return unit;
            case 7:
                CoroutineSingletons coroutineSingletons8 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ErrorMapper.throwOnFailure(obj);
                meetingsClient.rtcManager.stopSecondaryStream();
                CallStateHolder callStateHolder2 = meetingsClient.state;
                HashMap hashMap2 = new HashMap();
                callStateHolder2.getClass();
                callStateHolder2.userCache = hashMap2;
                return unit;
            case 8:
                CoroutineSingletons coroutineSingletons9 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ErrorMapper.throwOnFailure(obj);
                meetingsClient.rtcManager.stopScreenStream();
                meetingsClient.startVideoCapture(ConnectionState.UNDEFINED, false);
                return unit;
            case 9:
                CoroutineSingletons coroutineSingletons10 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ErrorMapper.throwOnFailure(obj);
                meetingsClient.rtcManager.stopScreenStream();
                return unit;
            case 10:
                CoroutineSingletons coroutineSingletons11 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ErrorMapper.throwOnFailure(obj);
                // Case 10 is the audio counterpart of case 6 and also passes START_MEETING.
                meetingsClient.startAudioCapture(ConnectionState.START_MEETING, false);
                return unit;
            case 11:
                CoroutineSingletons coroutineSingletons12 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ErrorMapper.throwOnFailure(obj);
                // Cases 11 and 12 restart audio and video capture with UNDEFINED and the flag set
                // to true, unlike cases 0 and 1, which pass false.
                meetingsClient.startAudioCapture(ConnectionState.UNDEFINED, true);
                return unit;
            case 12:
                CoroutineSingletons coroutineSingletons13 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ErrorMapper.throwOnFailure(obj);
                meetingsClient.startVideoCapture(ConnectionState.UNDEFINED, true);
                return unit;
            default:
                CoroutineSingletons coroutineSingletons14 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ErrorMapper.throwOnFailure(obj);
                // Index 13 and every unmatched index send a basic START_MEETING event through the
                // static helper on MeetingsClient.
                MeetingsClient.sendBasicEvent(meetingsClient, ConnectionState.START_MEETING);
                return unit;
        }
    }
}
