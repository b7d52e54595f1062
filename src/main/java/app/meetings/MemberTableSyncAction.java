/*
 * Coroutine body that, by index, either empties one member table of an RtcpMeetingsClient or
 * completes a CompletableDeferred. Indices 0 to 7 open a transaction on one DatabaseWrapper of the
 * client and run ClearMemberTablesAction with the same index, which deletes every row of the table
 * tied to that wrapper; any other index completes the deferred with Unit. The type of the receiver
 * must match the index, because each branch casts it. Nothing suspends, so the delete or the
 * completion is done by the time invokeSuspend returns.
 */
package app.meetings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class MemberTableSyncAction extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Branch selector: 0 to 7 each pick a table, and 8 (which any value outside 0 to 7 becomes)
     * completes the deferred.
     */
    public final int index;
    /**
     * An RtcpMeetingsClient for indices 0 to 7 and a CompletableDeferred otherwise; a mismatch
     * throws ClassCastException at the first cast.
     */
    public final Object receiver;

    public MemberTableSyncAction(Object obj, Continuation continuation, int i) {
        super(2, continuation);
        this.index = i;
        this.receiver = obj;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies the receiver and index into a new instance for the given continuation and ignores
        // the scope argument. An out-of-range index such as 9 or -1 is rewritten to 8 here.
        switch (this.index) {
            case 0:
                // Each of cases 0 to 7 keeps its index, and the receiver is cast again to
                // RtcpMeetingsClient, so a wrong receiver type fails here rather than when the
                // body runs.
                return new MemberTableSyncAction((RtcpMeetingsClient) this.receiver, continuation, 0);
            case 1:
                return new MemberTableSyncAction((RtcpMeetingsClient) this.receiver, continuation, 1);
            case 2:
                return new MemberTableSyncAction((RtcpMeetingsClient) this.receiver, continuation, 2);
            case 3:
                return new MemberTableSyncAction((RtcpMeetingsClient) this.receiver, continuation, 3);
            case 4:
                return new MemberTableSyncAction((RtcpMeetingsClient) this.receiver, continuation, 4);
            case 5:
                return new MemberTableSyncAction((RtcpMeetingsClient) this.receiver, continuation, 5);
            case 6:
                return new MemberTableSyncAction((RtcpMeetingsClient) this.receiver, continuation, 6);
            case 7:
                return new MemberTableSyncAction((RtcpMeetingsClient) this.receiver, continuation, 7);
            default:
                return new MemberTableSyncAction((kotlinx.coroutines.CompletableDeferred) this.receiver, continuation, 8);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds the new instance directly rather than through create, then runs it once with
        // Unit. The body's return value is dropped and Unit is returned, so callers always get
        // Unit and run the work on their own thread.
        switch (this.index) {
            case 0:
                MemberTableSyncAction memberTableSyncAction = new MemberTableSyncAction((RtcpMeetingsClient) this.receiver, (Continuation) obj2, 0);
                Unit unit = Unit.INSTANCE;
                memberTableSyncAction.invokeSuspend(unit);
                return unit;
            case 1:
                MemberTableSyncAction memberTableSyncAction2 = new MemberTableSyncAction((RtcpMeetingsClient) this.receiver, (Continuation) obj2, 1);
                Unit unit2 = Unit.INSTANCE;
                memberTableSyncAction2.invokeSuspend(unit2);
                return unit2;
            case 2:
                MemberTableSyncAction memberTableSyncAction3 = new MemberTableSyncAction((RtcpMeetingsClient) this.receiver, (Continuation) obj2, 2);
                Unit unit3 = Unit.INSTANCE;
                memberTableSyncAction3.invokeSuspend(unit3);
                return unit3;
            case 3:
                MemberTableSyncAction memberTableSyncAction4 = new MemberTableSyncAction((RtcpMeetingsClient) this.receiver, (Continuation) obj2, 3);
                Unit unit4 = Unit.INSTANCE;
                memberTableSyncAction4.invokeSuspend(unit4);
                return unit4;
            case 4:
                MemberTableSyncAction memberTableSyncAction5 = new MemberTableSyncAction((RtcpMeetingsClient) this.receiver, (Continuation) obj2, 4);
                Unit unit5 = Unit.INSTANCE;
                memberTableSyncAction5.invokeSuspend(unit5);
                return unit5;
            case 5:
                MemberTableSyncAction memberTableSyncAction6 = new MemberTableSyncAction((RtcpMeetingsClient) this.receiver, (Continuation) obj2, 5);
                Unit unit6 = Unit.INSTANCE;
                memberTableSyncAction6.invokeSuspend(unit6);
                return unit6;
            case 6:
                MemberTableSyncAction memberTableSyncAction7 = new MemberTableSyncAction((RtcpMeetingsClient) this.receiver, (Continuation) obj2, 6);
                Unit unit7 = Unit.INSTANCE;
                memberTableSyncAction7.invokeSuspend(unit7);
                return unit7;
            case 7:
                MemberTableSyncAction memberTableSyncAction8 = new MemberTableSyncAction((RtcpMeetingsClient) this.receiver, (Continuation) obj2, 7);
                Unit unit8 = Unit.INSTANCE;
                memberTableSyncAction8.invokeSuspend(unit8);
                return unit8;
            default:
                // Same rule as create: every unmatched index becomes 8.
                MemberTableSyncAction memberTableSyncAction9 = new MemberTableSyncAction((kotlinx.coroutines.CompletableDeferred) this.receiver, (Continuation) obj2, 8);
                Unit unit9 = Unit.INSTANCE;
                memberTableSyncAction9.invokeSuspend(unit9);
                return unit9;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Each table branch first rethrows a failed Result. It then runs the matching
        // ClearMemberTablesAction inside a transaction on the same wrapper that action uses for
        // its delete.
        switch (this.index) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                RtcpMeetingsClient rtcpMeetingsClient = (RtcpMeetingsClient) this.receiver;
                // Both this wrapper and the one ClearMemberTablesAction uses for index 0 are
                // roomDao, and each later case pairs the same way, so changing one side means
                // changing the other.
                rtcpMeetingsClient.roomDao.transaction(false, new ClearMemberTablesAction(rtcpMeetingsClient, 0));
                return Unit.INSTANCE;
            case 1:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                RtcpMeetingsClient rtcpMeetingsClient2 = (RtcpMeetingsClient) this.receiver;
                rtcpMeetingsClient2.messageDao.transaction(false, new ClearMemberTablesAction(rtcpMeetingsClient2, 1));
                return Unit.INSTANCE;
            case 2:
                CoroutineSingletons coroutineSingletons3 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                RtcpMeetingsClient rtcpMeetingsClient3 = (RtcpMeetingsClient) this.receiver;
                rtcpMeetingsClient3.conferenceDao.transaction(false, new ClearMemberTablesAction(rtcpMeetingsClient3, 2));
                return Unit.INSTANCE;
            case 3:
                CoroutineSingletons coroutineSingletons4 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                RtcpMeetingsClient rtcpMeetingsClient4 = (RtcpMeetingsClient) this.receiver;
                rtcpMeetingsClient4.tokenDao.transaction(false, new ClearMemberTablesAction(rtcpMeetingsClient4, 3));
                return Unit.INSTANCE;
            case 4:
                CoroutineSingletons coroutineSingletons5 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                RtcpMeetingsClient rtcpMeetingsClient5 = (RtcpMeetingsClient) this.receiver;
                rtcpMeetingsClient5.eventDao.transaction(false, new ClearMemberTablesAction(rtcpMeetingsClient5, 4));
                return Unit.INSTANCE;
            case 5:
                CoroutineSingletons coroutineSingletons6 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                RtcpMeetingsClient rtcpMeetingsClient6 = (RtcpMeetingsClient) this.receiver;
                rtcpMeetingsClient6.keyStore.transaction(false, new ClearMemberTablesAction(rtcpMeetingsClient6, 5));
                return Unit.INSTANCE;
            case 6:
                CoroutineSingletons coroutineSingletons7 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                RtcpMeetingsClient rtcpMeetingsClient7 = (RtcpMeetingsClient) this.receiver;
                rtcpMeetingsClient7.aclDao.transaction(false, new ClearMemberTablesAction(rtcpMeetingsClient7, 6));
                return Unit.INSTANCE;
            case 7:
                CoroutineSingletons coroutineSingletons8 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                RtcpMeetingsClient rtcpMeetingsClient8 = (RtcpMeetingsClient) this.receiver;
                // Index 7 also matches the default branch of ClearMemberTablesAction, so both
                // agree on cacheStore and WaitingRequestMemberEntity.
                rtcpMeetingsClient8.cacheStore.transaction(false, new ClearMemberTablesAction(rtcpMeetingsClient8, 7));
                return Unit.INSTANCE;
            default:
                CoroutineSingletons coroutineSingletons9 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                ((kotlinx.coroutines.CompletableDeferred) this.receiver).complete(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }
}
