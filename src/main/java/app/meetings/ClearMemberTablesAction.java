package app.meetings;

import app.database.DatabaseCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Empties one member table, chosen by index. Each index pairs a fixed owner DAO field with one
 * DELETE statement, and MemberTableSyncAction relies on that pairing.
 */
public final class ClearMemberTablesAction implements Function1 {
    public final int index;
    public final RtcpMeetingsClient owner;

    public ClearMemberTablesAction(RtcpMeetingsClient owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    /**
     * The argument is only cast to V3.c_2, so any other type throws ClassCastException before
     * anything is deleted. Every branch returns Unit.
     */
    @Override
    public final Object invoke(Object obj) {
        int i = this.index;
        V3.c_2 transaction = (V3.c_2) obj;
        switch (i) {
            case 0:
                A5.e_2 databaseWrapper = this.owner.roomDao;
                Z3.j_2 databaseExecutor = (Z3.j_2) databaseWrapper.b;
                // In each case the same int goes to i and to L, so change both together when a
                // case is edited.
                databaseExecutor.i(587924546, "DELETE FROM GlobalPinMemberEntity", null);
                databaseWrapper.L(587924546, new MultiActionLambda(16));
                return Unit.INSTANCE;
            case 1:
                A5.e_2 databaseWrapper2 = this.owner.messageDao;
                Z3.j_2 databaseExecutor2 = (Z3.j_2) databaseWrapper2.b;
                databaseExecutor2.i(-735253086, "DELETE FROM LocalPinMemberEntity", null);
                databaseWrapper2.L(-735253086, new DatabaseCallback(11));
                return Unit.INSTANCE;
            case 2:
                A5.e_2 databaseWrapper3 = this.owner.conferenceDao;
                Z3.j_2 databaseExecutor3 = (Z3.j_2) databaseWrapper3.b;
                databaseExecutor3.i(-1718842435, "DELETE FROM MeetingsMemberEntity", null);
                databaseWrapper3.L(-1718842435, new MembersEmitter(12));
                return Unit.INSTANCE;
            case 3:
                A5.e_2 databaseWrapper4 = this.owner.tokenDao;
                Z3.j_2 databaseExecutor4 = (Z3.j_2) databaseWrapper4.b;
                databaseExecutor4.i(1712095254, "DELETE FROM MeetingsMemberRingLogEntity", null);
                databaseWrapper4.L(1712095254, new MultiActionLambda(7));
                return Unit.INSTANCE;
            case 4:
                A5.e_2 databaseWrapper5 = this.owner.eventDao;
                Z3.j_2 databaseExecutor5 = (Z3.j_2) databaseWrapper5.b;
                databaseExecutor5.i(-1677092162, "DELETE FROM SpotLightMemberEntity", null);
                databaseWrapper5.L(-1677092162, new DatabaseCallback(20));
                return Unit.INSTANCE;
            case 5:
                A5.e_2 databaseWrapper6 = this.owner.keyStore;
                Z3.j_2 databaseExecutor6 = (Z3.j_2) databaseWrapper6.b;
                databaseExecutor6.i(-822506014, "DELETE FROM ShareRequestMemberEntity", null);
                databaseWrapper6.L(-822506014, new DatabaseCallback(13));
                return Unit.INSTANCE;
            case 6:
                A5.e_2 databaseWrapper7 = this.owner.aclDao;
                Z3.j_2 databaseExecutor7 = (Z3.j_2) databaseWrapper7.b;
                databaseExecutor7.i(-1673465790, "DELETE FROM SpeakRequestMemberEntity", null);
                databaseWrapper7.L(-1673465790, new DatabaseCallback(17));
                return Unit.INSTANCE;
            // Any index other than 0 to 6, negatives included, clears WaitingRequestMemberEntity
            // through cacheStore.
            default:
                A5.e_2 databaseWrapper8 = this.owner.cacheStore;
                Z3.j_2 databaseExecutor8 = (Z3.j_2) databaseWrapper8.b;
                databaseExecutor8.i(1267723810, "DELETE FROM WaitingRequestMemberEntity", null);
                databaseWrapper8.L(1267723810, new DatabaseCallback(5));
                return Unit.INSTANCE;
        }
    }
}
