/*
 * Reacts to one network-status value. Coming online cancels and clears the watcher job held in the
 * state holder's networkStatusJob and reports ONLINE. Going offline cancels any existing watcher,
 * launches a new RtcpCoroutine watcher on IO in the given scope, and reports OFFLINE. Each value
 * passes through create, which copies the Boolean into online, and then through invokeSuspend,
 * which never suspends.
 */
package app.meetings;

import app.util.TextCompat;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class NetworkStatusJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public boolean online;
    public final MeetingsClient session;
    public final CoroutineScope scope;

    public NetworkStatusJob(MeetingsClient session, CoroutineScope scope, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.session = session;
        this.scope = scope;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        final NetworkStatusJob networkStatusJob = new NetworkStatusJob(this.session, this.scope, continuation);
        // The incoming value must be a Boolean; a null or any other type fails here.
        networkStatusJob.online = ((Boolean) obj).booleanValue();
        return networkStatusJob;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // Builds a fresh instance for each value and discards invokeSuspend's return, so the
        // result is always Unit.
        NetworkStatusJob networkStatusJob = (NetworkStatusJob) create((Boolean) obj, (kotlin.coroutines.Continuation) continuation);
        networkStatusJob.invokeSuspend(kotlin.Unit.INSTANCE);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MeetingsClient client = this.session;
        CallStateHolder callsState = client.state;
        boolean isOnline = this.online;
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume value before any job or event is touched.
        kotlin.ResultKt.throwOnFailure(obj);
        if (isOnline) {
            kotlinx.coroutines.Job job = callsState.networkStatusJob;
            if (job != null) {
                job.cancel(null);
            }
            callsState.networkStatusJob = null;
            TextCompat.sendEvent(ConnectionState.NETWORK_STATUS, ConnectionStage.INTERMEDIATE, new StringEvent("ONLINE"), null, null, 56);
        } else {
            kotlinx.coroutines.Job job2 = callsState.networkStatusJob;
            // Cancelling first means repeated OFFLINE values replace the watcher instead of piling
            // up several.
            if (job2 != null) {
                job2.cancel(null);
            }
            kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
            kotlinx.coroutines.CoroutineDispatcher ioDispatcher = Dispatchers.getIO();
            RtcpCoroutine watcher = new RtcpCoroutine(2, null, client);
            // The new job is stored so that the next ONLINE value can cancel it.
            callsState.networkStatusJob = BuildersKt.launch(this.scope, ioDispatcher, CoroutineStart.DEFAULT, watcher);
            ConnectionState connectionState = ConnectionState.NETWORK_STATUS;
            ConnectionStage connectionStage = ConnectionStage.INTERMEDIATE;
            TextCompat.sendEvent(connectionState, connectionStage, new StringEvent("OFFLINE"), null, null, 56);
        }
        return kotlin.Unit.INSTANCE;
    }
}
