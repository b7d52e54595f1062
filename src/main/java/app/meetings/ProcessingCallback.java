/*
 * Transaction body that inserts or deletes one request row in the client's keyStore, keyed by
 * session id, token and media type, with mode choosing which. SendStatsCoroutine builds it with
 * mode 0 and runs it in a keyStore transaction.
 */
package app.meetings;

import app.meeting.model.MediaType;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ProcessingCallback implements Function1 {
    public final RtcpMeetingsClient client;

    public final String sessionId;

    public final String token;

    public final MediaType options;

    public final int mode;

    public ProcessingCallback(RtcpMeetingsClient client, String sessionId, String token, MediaType options, int mode) {
        this.mode = mode;
        this.client = client;
        this.sessionId = sessionId;
        this.token = token;
        this.options = options;
    }

    @Override
    public final Object invoke(Object o) {
        int mode = this.mode;
        // The cast runs before the switch, so an argument that is not a app.cash.sqldelight.TransactionWithoutReturn fails even on the
        // delete path.
        app.cash.sqldelight.TransactionWithoutReturn scope = (app.cash.sqldelight.TransactionWithoutReturn) o;
        // Only mode 0 inserts; mode 1 and every other value delete.
        switch (mode) {
            case 0:
                RequestMemberDao keyStore = client.keyStore;
                // The settings supplier is read when the body runs, not when the callback is
                // built, and it must return a Number or the cast throws.
                long buffer = ((Number) client.getSettings().invoke()).longValue();
                keyStore.insertRequest(sessionId, token, options, buffer);
                break;
            case 1:
            default:
                client.keyStore.deleteRequest(sessionId, token, options);
                break;
        }
        return Unit.INSTANCE;
    }
}
