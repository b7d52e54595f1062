/*
 * Transaction body that empties one member table of RtcpMeetingsClient, chosen by index. Each
 * index is tied to one DatabaseWrapper field and one table. MemberTableSyncAction runs index n
 * inside a transaction opened on that same wrapper. The argument must be a
 * TransactionWithoutReturn, or the cast throws ClassCastException.
 */
package app.meetings;

import app.state.DatabaseWrapper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ClearMemberTablesAction implements Function1 {
    public final int index;
    public final RtcpMeetingsClient owner;

    public ClearMemberTablesAction(RtcpMeetingsClient owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.index;
        app.cash.sqldelight.TransactionWithoutReturn transaction = (app.cash.sqldelight.TransactionWithoutReturn) obj;
        // Index to wrapper and table: 0 roomDao GlobalPinMemberEntity, 1 messageDao
        // LocalPinMemberEntity, 2 conferenceDao MeetingsMemberEntity, 3 tokenDao
        // MeetingsMemberRingLogEntity, 4 eventDao SpotLightMemberEntity, 5 keyStore
        // ShareRequestMemberEntity, 6 aclDao SpeakRequestMemberEntity; any other value falls to
        // default.
        switch (i) {
            case 0:
                DatabaseWrapper databaseWrapper = this.owner.roomDao;
                app.cash.sqldelight.db.SqlDriver databaseExecutor = databaseWrapper.getDriver();
                // SqlDriver.execute with zero parameters and a null binder runs the DELETE as
                // written, which removes every row. The integer is the statement identifier, and
                // the L call below reuses it.
                databaseExecutor.execute(587924546, "DELETE FROM GlobalPinMemberEntity", 0, null);
                // The identifier must match the execute call above, while the callback object
                // differs in each case.
                databaseWrapper.L(587924546, new MultiActionLambda(16));
                return Unit.INSTANCE;
            case 1:
                DatabaseWrapper databaseWrapper2 = this.owner.messageDao;
                app.cash.sqldelight.db.SqlDriver databaseExecutor2 = databaseWrapper2.getDriver();
                databaseExecutor2.execute(-735253086, "DELETE FROM LocalPinMemberEntity", 0, null);
                databaseWrapper2.L(-735253086, new DatabaseCallback(11));
                return Unit.INSTANCE;
            case 2:
                DatabaseWrapper databaseWrapper3 = this.owner.conferenceDao;
                app.cash.sqldelight.db.SqlDriver databaseExecutor3 = databaseWrapper3.getDriver();
                databaseExecutor3.execute(-1718842435, "DELETE FROM MeetingsMemberEntity", 0, null);
                databaseWrapper3.L(-1718842435, new MembersEmitter(12));
                return Unit.INSTANCE;
            case 3:
                DatabaseWrapper databaseWrapper4 = this.owner.tokenDao;
                app.cash.sqldelight.db.SqlDriver databaseExecutor4 = databaseWrapper4.getDriver();
                databaseExecutor4.execute(1712095254, "DELETE FROM MeetingsMemberRingLogEntity", 0, null);
                databaseWrapper4.L(1712095254, new MultiActionLambda(7));
                return Unit.INSTANCE;
            case 4:
                DatabaseWrapper databaseWrapper5 = this.owner.eventDao;
                app.cash.sqldelight.db.SqlDriver databaseExecutor5 = databaseWrapper5.getDriver();
                databaseExecutor5.execute(-1677092162, "DELETE FROM SpotLightMemberEntity", 0, null);
                databaseWrapper5.L(-1677092162, new DatabaseCallback(20));
                return Unit.INSTANCE;
            case 5:
                DatabaseWrapper databaseWrapper6 = this.owner.keyStore;
                app.cash.sqldelight.db.SqlDriver databaseExecutor6 = databaseWrapper6.getDriver();
                databaseExecutor6.execute(-822506014, "DELETE FROM ShareRequestMemberEntity", 0, null);
                databaseWrapper6.L(-822506014, new DatabaseCallback(13));
                return Unit.INSTANCE;
            case 6:
                DatabaseWrapper databaseWrapper7 = this.owner.aclDao;
                app.cash.sqldelight.db.SqlDriver databaseExecutor7 = databaseWrapper7.getDriver();
                databaseExecutor7.execute(-1673465790, "DELETE FROM SpeakRequestMemberEntity", 0, null);
                databaseWrapper7.L(-1673465790, new DatabaseCallback(17));
                return Unit.INSTANCE;
            // Covers index 7 and also any out-of-range index; both clear
            // WaitingRequestMemberEntity through cacheStore.
            default:
                DatabaseWrapper databaseWrapper8 = this.owner.cacheStore;
                app.cash.sqldelight.db.SqlDriver databaseExecutor8 = databaseWrapper8.getDriver();
                databaseExecutor8.execute(1267723810, "DELETE FROM WaitingRequestMemberEntity", 0, null);
                databaseWrapper8.L(1267723810, new DatabaseCallback(5));
                return Unit.INSTANCE;
        }
    }
}
