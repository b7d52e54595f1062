/*
 * Callback that clears the call's status job, hands the repository scope and a tagged
 * RtcpCoroutine to X9.D_2.B, and then sends a bandwidth-notification acknowledgement event. The
 * event carries the preferred layout's name and the cached call duration. The branches differ only
 * in the RtcpCoroutine tag (7, 8, 4 or 6), except that type 1 also resets the stream controller
 * and the user cache.
 */
package app.meetings;

import app.util.TextCompat;
import java.util.HashMap;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConnectionCleanupTask implements Function0 {
    /**
     * Selects the branch: 0, 1 and 2 have their own cases, and any other value, such as 3 or -1,
     * takes the default.
     */
    public final int type;
    public final MeetingRepository repository;
    public final ConferenceLayoutConfig layoutConfig;

    public ConnectionCleanupTask(MeetingRepository meetingRepository, ConferenceLayoutConfig conferenceLayoutConfig, int i) {
        this.type = i;
        this.repository = meetingRepository;
        this.layoutConfig = conferenceLayoutConfig;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        ConferenceLayoutConfig layoutConfig = this.layoutConfig;
        MeetingRepository repository = this.repository;
        switch (this.type) {
            case 0: {
                CallStateHolder state = repository.state;
                // The status job is cleared before the coroutine is handed off, so no stale status
                // job remains when the new work starts.
                state.statusJob.set(null);
                X9.D_2.B(repository.scope, ea.d_2.b, null, new RtcpCoroutine(7, null, repository), 2);
                // Each branch sends this event with status INTERMEDIATE, null in the fourth
                // position and 24 as the last argument.
                TextCompat.sendEvent(ConnectionState.BANDWIDTH_NOTIFICATION_ACKNOWLEDGEMENT, EventStatus.INTERMEDIATE, new StringEvent(ConferenceLayoutConfig.layoutName(layoutConfig.preferredLayout)), null, state.getCachedCallDuration(), 24);
                return unit;
            }
            case 1: {
                CallStateHolder state = repository.state;
                state.statusJob.set(null);
                // Only type 1 resets the stream controller and replaces userCache with a new empty
                // map, dropping all cached user entries before the coroutine is handed off.
                repository.streamController.reset();
                HashMap hashMap = new HashMap();
                state.userCache = hashMap;
                X9.D_2.B(repository.scope, ea.d_2.b, null, new RtcpCoroutine(8, null, repository), 2);
                TextCompat.sendEvent(ConnectionState.BANDWIDTH_NOTIFICATION_ACKNOWLEDGEMENT, EventStatus.INTERMEDIATE, new StringEvent(ConferenceLayoutConfig.layoutName(layoutConfig.preferredLayout)), null, state.getCachedCallDuration(), 24);
                return unit;
            }
            case 2: {
                CallStateHolder state = repository.state;
                state.statusJob.set(null);
                X9.D_2.B(repository.scope, ea.d_2.b, null, new RtcpCoroutine(4, null, repository), 2);
                TextCompat.sendEvent(ConnectionState.BANDWIDTH_NOTIFICATION_ACKNOWLEDGEMENT, EventStatus.INTERMEDIATE, new StringEvent(ConferenceLayoutConfig.layoutName(layoutConfig.preferredLayout)), null, state.getCachedCallDuration(), 24);
                return unit;
            }
            default: {
                CallStateHolder state = repository.state;
                state.statusJob.set(null);
                X9.D_2.B(repository.scope, ea.d_2.b, null, new RtcpCoroutine(6, null, repository), 2);
                TextCompat.sendEvent(ConnectionState.BANDWIDTH_NOTIFICATION_ACKNOWLEDGEMENT, EventStatus.INTERMEDIATE, new StringEvent(ConferenceLayoutConfig.layoutName(layoutConfig.preferredLayout)), null, state.getCachedCallDuration(), 24);
                return unit;
            }
        }
    }
}
