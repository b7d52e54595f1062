/*
 * Creates, in one constructor, eight DAO objects that all receive the same AndroidSqliteDriver.
 * The same driver also goes, with the value 3, to the DatabaseWrapper superclass. Every field is
 * final and set once: four MeetingMemberDaoImpl built with identical arguments, two
 * MeetingMemberDao sharing the MeetingDatabase, and two RequestMemberDao.
 */
package app.meetings;

import app.holder.TaggedWrapper;
import app.media2.MeetingDatabase;
import app.cash.sqldelight.driver.android.AndroidSqliteDriver;
import app.state.DatabaseWrapper;
import app.webrtc.PayloadHolder;

public final class ChannelHolder extends DatabaseWrapper {
    public final MeetingMemberDaoImpl primaryQueue;
    public final MeetingMemberDaoImpl secondaryQueue;
    public final MeetingMemberDao sessionHandler;
    public final MeetingMemberDaoImpl tertiaryQueue;
    public final RequestMemberDao eventDispatcher;
    public final MeetingMemberDaoImpl retryQueue;
    public final MeetingMemberDao sessionRouter;
    public final RequestMemberDao eventRouter;

    public ChannelHolder(AndroidSqliteDriver databaseExecutor, MeetingDatabase meetingDatabase, TaggedWrapper taggedWrapper, PayloadHolder payloadHolder) {
        super(3, databaseExecutor);
        this.primaryQueue = new MeetingMemberDaoImpl(3, databaseExecutor);
        this.secondaryQueue = new MeetingMemberDaoImpl(3, databaseExecutor);
        this.sessionHandler = new MeetingMemberDao(databaseExecutor, meetingDatabase);
        this.tertiaryQueue = new MeetingMemberDaoImpl(3, databaseExecutor);
        // The two RequestMemberDao differ only in their helper and int: TaggedWrapper with 1 here,
        // and PayloadHolder with 0 for eventRouter.
        this.eventDispatcher = new RequestMemberDao(databaseExecutor, taggedWrapper, 1);
        this.retryQueue = new MeetingMemberDaoImpl(3, databaseExecutor);
        this.sessionRouter = new MeetingMemberDao(databaseExecutor, meetingDatabase);
        this.eventRouter = new RequestMemberDao(databaseExecutor, payloadHolder, 0);
    }
}
