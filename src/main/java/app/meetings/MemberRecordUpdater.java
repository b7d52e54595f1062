/*
 * Transaction body that runs one SQL statement scoped to a conference id: kind 0 deletes the
 * conference's spotlight member rows through eventDao, and any other kind resets the ringing flag
 * on its ringing user members through conferenceDao. Each branch executes its statement, then
 * dispatches under the same identifier.
 */
package app.meetings;

import app.cash.sqldelight.db.SqlDriver;
import app.state.DatabaseWrapperKt;
import app.state.DatabaseWrapper;
import kotlin.Unit;

public final class MemberRecordUpdater implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final RtcpMeetingsClient session;
    public final String confId;

    public MemberRecordUpdater(RtcpMeetingsClient rtcpMeetingsClient, String str, int i) {
        this.kind = i;
        this.session = rtcpMeetingsClient;
        this.confId = str;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                DatabaseWrapper databaseWrapper = this.session.eventDao;
                String str = "DELETE FROM SpotLightMemberEntity WHERE confId = ?";
                databaseWrapper.getClass();
                SqlDriver databaseExecutor = databaseWrapper.getDriver();
                // This identifier must match the one passed to dispatch below; ParamBinder is
                // given confId, the value for the statement's single placeholder.
                DatabaseWrapperKt.execute(databaseExecutor, -1166531481, str, new ParamBinder(this.confId, 12));
                databaseWrapper.dispatch(-1166531481, new DatabaseCallback(24));
                break;
            default:
                DatabaseWrapper databaseWrapper2 = this.session.conferenceDao;
                // Example: a row with ringing 1 and viewType 'user' becomes 0, while rows of
                // another viewType or already at 0 stay as they are.
                String str2 = "UPDATE MeetingsMemberEntity SET ringing = 0 WHERE confId = ? AND ringing = 1 AND viewType = 'user'";
                databaseWrapper2.getClass();
                SqlDriver databaseExecutor2 = databaseWrapper2.getDriver();
                DatabaseWrapperKt.execute(databaseExecutor2, -866777606, str2, new ParamBinder(this.confId, 13));
                databaseWrapper2.dispatch(-866777606, new MembersEmitter(7));
                break;
        }
        return Unit.INSTANCE;
    }
}
