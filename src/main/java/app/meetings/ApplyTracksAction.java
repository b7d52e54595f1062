/*
 * Wraps one track update in a two-argument suspend lambda: invoke first copies it through create,
 * bound to the caller's continuation, and then runs invokeSuspend on the copy. The body builds a
 * TrackUpdateTask from the captured client, enabled flag, track id and track list. It hands that
 * task to DaoRunner.run with the client's conferenceDao and returns Unit without suspending, so
 * each run finishes in a single step.
 */
package app.meetings;

import app.data.DaoRunner;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ApplyTracksAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final RtcpMeetingsClient rtcpMeetingsClient;
    public final List tracks;
    public final String trackId;

    public ApplyTracksAction(
            final RtcpMeetingsClient rtcpMeetingsClient,
            final boolean enabled,
            final String trackId,
            final List tracks,
            final Continuation completion) {
        // Arity 2 matches Function2, and completion is the continuation resumed when the body
        // ends.
        super(2, completion);
        this.rtcpMeetingsClient = rtcpMeetingsClient;
        this.enabled = enabled;
        this.trackId = trackId;
        this.tracks = tracks;
    }

    public final Continuation create(final Object o, final Continuation continuation) {
        // The copy carries the same captured values, so one instance can be invoked again for
        // another caller.
        return (Continuation) new ApplyTracksAction(
                this.rtcpMeetingsClient, this.enabled, this.trackId, this.tracks, continuation);
    }

    public final Object invoke(final Object o, final Object o2) {
        return ((ApplyTracksAction) this.create(o, (Continuation) o2))
                .invokeSuspend((Object) Unit.INSTANCE);
    }

    public final Object invokeSuspend(final Object $result) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the value delivered to this step is a failure, before any work starts.
        ResultKt.throwOnFailure($result);
        // The final 1 is the only difference from UpdateTracksAction, which passes 0 to the same
        // task.
        DaoRunner.run(
                this.rtcpMeetingsClient.conferenceDao,
                new TrackUpdateTask(
                        this.rtcpMeetingsClient,
                        this.enabled,
                        this.trackId,
                        this.tracks,
                        1));
        return Unit.INSTANCE;
    }
}
