/*
 * Wraps one track update in a two-argument suspend lambda: invoke copies it through create onto
 * the caller's continuation, then runs invokeSuspend on that copy. The body builds a
 * TrackUpdateTask from the captured client, enabled flag, track id and track list. It passes that
 * task to DaoRunner.run with the client's conferenceDao and returns Unit straight away, so no step
 * ever suspends.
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

public final class UpdateTracksAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final RtcpMeetingsClient rtcpMeetingsClient;
    public final List tracks;
    public final String trackId;

    public UpdateTracksAction(
            final RtcpMeetingsClient rtcpMeetingsClient,
            final boolean enabled,
            final String trackId,
            final List tracks,
            final Continuation completion) {
        // Arity 2 matches Function2, and completion is resumed once the body returns.
        super(2, completion);
        this.rtcpMeetingsClient = rtcpMeetingsClient;
        this.enabled = enabled;
        this.trackId = trackId;
        this.tracks = tracks;
    }

    public final Continuation create(final Object o, final Continuation continuation) {
        // The copy keeps the same captured values, so the lambda can be invoked again for a new
        // caller.
        return (Continuation) new UpdateTracksAction(
                this.rtcpMeetingsClient, this.enabled, this.trackId, this.tracks, continuation);
    }

    public final Object invoke(final Object o, final Object o2) {
        return ((UpdateTracksAction) this.create(o, (Continuation) o2))
                .invokeSuspend((Object) Unit.INSTANCE);
    }

    public final Object invokeSuspend(final Object $result) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed incoming result is rethrown before the task is built.
        ResultKt.throwOnFailure($result);
        // The trailing 0 is all that separates this from ApplyTracksAction, which passes 1.
        DaoRunner.run(
                this.rtcpMeetingsClient.conferenceDao,
                new TrackUpdateTask(
                        this.rtcpMeetingsClient,
                        this.enabled,
                        this.trackId,
                        this.tracks,
                        0));
        return Unit.INSTANCE;
    }
}
