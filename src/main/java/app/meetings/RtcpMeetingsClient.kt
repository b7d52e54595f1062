/*
 * Stores and serves a conference's members through a SQLDelight database opened on Android SQLite.
 * Construction builds one ChannelHolder from the driver and database. Every DAO field, alias and
 * per-table name below comes from that one holder. Write methods switch to Dispatchers.IO and run
 * a job object built with this client, and the job reaches the tables through those DAO fields.
 * Most reads return live query flows wrapped in RTCPMeetingsClientResult, while media batches and
 * conference details are kept only in memory.
 */
package app.meetings

import app.holder.TaggedWrapper
import app.environment.AppEnvironmentManager as AppEnvironment
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOne
import app.callback.ContentTypeException
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.meetings.MappedFlow
import app.webrtc.PayloadHolder
import app.meeting.model.MediaType as Key
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import app.media2.MeetingDatabase

/**
 * Constructing the client opens the database in graph's initializer, so it throws
 * ContentTypeException when AppEnvironmentManager has no application context set.
 */
class RtcpMeetingsClient internal constructor(
    parentJob: Any, val settings: () -> Number
) {
    /**
     * Declared before the DAO fields because Kotlin runs property initializers in declaration
     * order, and the fields below read graph's members, which would not exist yet if graph came
     * later. The driver opens the file named DATABASE_NAME, creates MeetingDatabase.Schema through
     * its callback, and keeps up to NUMBER_OF_LIVE_QUERIES prepared statements cached.
     */
    @JvmField val graph: ChannelHolder = ChannelHolder(
        AndroidSqliteDriver(
            openHelper = FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration(
                context = AppEnvironment.applicationContext ?: throw ContentTypeException(
                    "Context not found! Please set the application context by" + " invoking AppEnvironmentManager" + ".setApplicationContext before " + "initializing" + " RTCPMeetingsClient.",
                    null
                ),
                name = DATABASE_NAME,
                callback = AndroidSqliteDriver.Callback(
                    MeetingDatabase.Schema, *emptyArray()
                ),
                false,
                false
            )),
            database = null,
            cacheSize = NUMBER_OF_LIVE_QUERIES
        ),
        MeetingDatabase(
            routeDispatcher = Any(),
            conferenceRouter = Any(),
            uploadQueue = Any(),
            retryQueue = Any()
        ),
        TaggedWrapper(
            6,
            Any()
        ),
        PayloadHolder(
            7,
            Any()
        )
    )

    /**
     * Each field takes its holder member once, at construction. The aliases and per-table names
     * further down point to these same objects, so a write through any of those names lands in the
     * same DAO.
     */
    @JvmField val conferenceDao: MeetingMemberDao = graph.sessionHandler
    @JvmField val cacheStore: RequestMemberDao = graph.eventRouter
    @JvmField val eventDao: MeetingMemberDao = graph.sessionRouter
    @JvmField val messageDao: MeetingMemberDaoImpl = graph.secondaryQueue
    @JvmField val roomDao: MeetingMemberDaoImpl = graph.primaryQueue
    @JvmField val tokenDao: MeetingMemberDaoImpl = graph.tertiaryQueue
    @JvmField val keyStore: RequestMemberDao = graph.eventDispatcher
    @JvmField val aclDao: MeetingMemberDaoImpl = graph.retryQueue

    /** The member rows' DAO, as the member upsert (SwitchLambda) reads it: the conference DAO. */
    val memberDao: MeetingMemberDao get() = conferenceDao
    // Names the Java jobs use for the DAO whose table their step writes (see the per-table names below).
    @JvmField val refreshDao: RequestMemberDao = cacheStore
    @JvmField val sendDao: RequestMemberDao = cacheStore
    @JvmField val updateDao: MeetingMemberDaoImpl = messageDao
    @JvmField val signalStore: MeetingMemberDao = conferenceDao
    @JvmField val candidateStore: MeetingMemberDao = eventDao
    @JvmField val iceStore: MeetingMemberDaoImpl = roomDao
    @JvmField val channelState: RequestMemberDao = keyStore
    // The request DAOs DispatchTask runs on: its mode 0 deletes through keyStore (StateSyncLambda), other modes refresh cacheStore (SubmitRequestJob).
    @JvmField val syncState: RequestMemberDao = keyStore
    @JvmField val requestDao: RequestMemberDao = cacheStore

    // The per-table names MemberUpdateAction uses for the DAOs above.
    val memberQueries get() = conferenceDao
    val waitingRequestQueries get() = cacheStore
    val mediaQueries get() = keyStore
    val globalPinQueries get() = messageDao
    val pinQueries get() = roomDao
    val userListQueries get() = eventDao

    /** The time a row is stored with. */
    fun currentTime(): Long = System.currentTimeMillis()
    /** The member reads the meetings loader runs. */
    val meetingsQueries = MeetingsQueries(conferenceDao)
    /** The DAOs the Java sync jobs open their transactions on: member rows (ParticipantSyncLambda), requests (ChannelUpdateLambda). */
    @JvmField val participantState: MeetingMemberDao = conferenceDao

    /** The client's clock, in milliseconds: the time stamps of the rows it adds. */
    val currentTime: () -> Long = { System.currentTimeMillis() }

    /** Runs a job (a suspend lambda compiled to Java, Function2 of scope and continuation) in the caller's scope. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun Function2<*, *, *>.run(): Any? =
        withContext(EmptyCoroutineContext, this as suspend CoroutineScope.() -> Any?)

    /**
     * Each list-taking write follows one pattern: a job built from (null, conferenceId, list,
     * this) runs on IO and reaches the tables through this client's DAO fields. Nothing is
     * returned, and a failing job throws to the caller.
     */
    suspend fun updateDeviceTypes(
        conferenceId: String?,
        participantInfo: List<ParticipantInfo?>?
    ) {
        // Moves the database work to the IO dispatcher. The private run extension then calls the
        // job under withContext(EmptyCoroutineContext), which adds nothing, so the job stays on
        // this same IO context.
        withContext(Dispatchers.IO) {
            SendCandidatesCoroutine(
                null, conferenceId,
                participantInfo,
                this@RtcpMeetingsClient
            ).run()
        }
    }

    suspend fun setWaitingRoomAccess(
        conferenceId: String?,
        participantInfo: List<ParticipantInfo?>?
    ) {
        withContext(Dispatchers.IO) {
            SendAnswerCoroutine(
                null, conferenceId,
                participantInfo,
                this@RtcpMeetingsClient
            ).run()
        }
    }

    suspend fun setScreenSharers(
        conferenceId: String?,
        participantInfo: List<ParticipantInfo>?
    ) {
        withContext(Dispatchers.IO) {
            ProcessParticipantsJob(
                null, conferenceId,
                participantInfo, this@RtcpMeetingsClient
            )
                .run()
        }
    }

    suspend fun setPermissions(
        conferenceId: String?,
        participantInfo: List<ParticipantInfo?>?
    ) {
        withContext(Dispatchers.IO) {
            ListLoadLambda(
                null, conferenceId,
                participantInfo,
                this@RtcpMeetingsClient
            ).run()
        }
    }

    suspend fun updateWaitingRoom(
        conferenceId: String?,
        participantInfo: List<ParticipantInfo?>?
    ) {
        withContext(Dispatchers.IO) {
            BatchInsertAction(
                null, conferenceId,
                participantInfo,
                this@RtcpMeetingsClient
            ).run()
        }
    }

    suspend fun setAcl(
        conferenceId: String?,
        participantInfo: List<ParticipantInfo?>?
    ) {
        withContext(Dispatchers.IO) {
            UpdateDownstreamCoroutine(
                null, conferenceId,
                participantInfo,
                this@RtcpMeetingsClient
            ).run()
        }
    }

    /**
     * muteAll and unmuteAll build the same job and differ only in its last argument: 0 here and 1
     * in unmuteAll.
     */
    suspend fun muteAll(
        conferenceId: String?
    ) {
        withContext(Dispatchers.IO) {
            MeetingRecordSyncCoroutine(this@RtcpMeetingsClient, conferenceId, null, 0).run()
        }
    }

    suspend fun setRoles(
        conferenceId: String?,
        participantInfo: List<ParticipantInfo?>?
    ) {
        withContext(Dispatchers.IO) {
            MessageSendTask(
                null, conferenceId,
                participantInfo,
                this@RtcpMeetingsClient
            ).run()
        }
    }

    /**
     * Unlike the list writes, this job takes the client first and the key last.
     * updateParticipantStatus calls the same job with plain user ids in the list slot.
     */
    suspend fun syncParticipants(
        conferenceId: String?,
        participantInfo: List<ParticipantInfo?>?,
        key: Key?
    ) {
        withContext(Dispatchers.IO) {
            StateSyncLambda(
                this@RtcpMeetingsClient,
                participantInfo,
                conferenceId,
                key,
                null
            ).run()
        }
    }

    suspend fun unmuteAll(
        conferenceId: String?
    ) {
        withContext(Dispatchers.IO) {
            MeetingRecordSyncCoroutine(this@RtcpMeetingsClient, conferenceId, null, 1).run()
        }
    }

    /**
     * The job runs inside runCatching, so any exception it throws comes back as a failed result
     * instead of propagating.
     */
    suspend fun isAllowed(
        conferenceId: String?, userId: String?
    ): RTCPMeetingsClientResult<Boolean> = runCatching {
        withContext(Dispatchers.IO) {
            conferenceInfoCoroutine(this@RtcpMeetingsClient, conferenceId, userId)
        }
    }.toClientResult()

    /**
     * runCatching here covers only building the flow, so a query error raised while collecting
     * reaches the collector, not this result. With mapToOne, a query that yields no row fails the
     * flow when it is collected.
     */
    fun fetchConferenceStatus(conferenceId: String, userId: String): RTCPMeetingsClientResult<Flow<Boolean>> {
        return runCatching {
            StatusFlow(
                conferenceDao.getConferenceStatus(conferenceId, userId).asFlow()
                    .mapToOne(Dispatchers.IO),
                0
            )
        }.toClientResult()
    }

    suspend fun updateConferenceState(conferenceId: String?, userId: String?) {
        withContext(Dispatchers.IO) {
            UpdateLinkAction(this@RtcpMeetingsClient, conferenceId, userId, null).run()
        }
    }

    suspend fun removeParticipant(
        conferenceId: String?,
        userId: String?
    ) {
        withContext(Dispatchers.IO) {
            UpdateStatusAction(this@RtcpMeetingsClient, conferenceId, userId, null).run()
        }
    }

    suspend fun addParticipants(
        conferenceId: String?,
        info: List<ParticipantInfo?>?
    ) {
        withContext(Dispatchers.IO) {
            UpdateMembersCoroutine(
                null, conferenceId,
                info,
                this@RtcpMeetingsClient
            ).run()
        }
    }

    /**
     * Re-emits the member row each time SQLDelight reports a change on the query's tables. The
     * same collection-time rules as in fetchConferenceStatus apply.
     */
    fun getParticipantState(
        conferenceId: String?,
        userId: String
    ): RTCPMeetingsClientResult<Flow<app.meeting.model.RTCPMeetingsMember>> = runCatching {
        conferenceDao.getRequest(conferenceId, userId)
            .asFlow().mapToOne(Dispatchers.IO)
    }.toClientResult()

    /**
     * mapToList emits the whole list on each change, or an empty list when the conference has no
     * rows. So unlike the mapToOne reads, this flow does not fail when nothing is stored.
     */
    fun fetchMeetings(
        conferenceId: String?
    ): RTCPMeetingsClientResult<Flow<List<String>>> = runCatching {
        messageDao.info(
            conferenceId
        ).asFlow().mapToList(
            Dispatchers.IO
        )
    }.toClientResult()

    suspend fun addToWaitingRoom(
        conferenceId: String?,
        participantInfo: List<ParticipantInfo?>?
    ) {
        withContext(Dispatchers.IO) {
            ChannelRefreshTask(
                null, conferenceId,
                participantInfo,
                this@RtcpMeetingsClient
            ).run()
        }
    }

    /**
     * Reads through getMember and returns a live flow of that row. The call changes nothing in the
     * table.
     */
    fun deleteParticipant(
        conferenceId: String, userId: String?
    ): RTCPMeetingsClientResult<Flow<app.meeting.model.RTCPMeetingsMember>> = runCatching {
        conferenceDao.getMember(
            conferenceId, userId
        ).asFlow().mapToOne(Dispatchers.IO)
    }.toClientResult()

    fun endConference(
        conferenceId: String
    ): RTCPMeetingsClientResult<Flow<List<app.meeting.model.RTCPMeetingsMember>>> {
        return runCatching {
            conferenceDao.getNonInvitedParticipants(conferenceId).asFlow()
                .mapToList(Dispatchers.IO)
        }.toClientResult()
    }

    fun updateScreenSharer(
        conferenceId: String?,
        time: Long,
        userId: String
    ): RTCPMeetingsClientResult<Flow<ScreenShareAction>> {
        return runCatching {
            // Unlike the other reads, these rows skip mapToOne; flowOn moves only the upstream
            // query to IO.
            MappedFlow<ScreenShareAction>(
                tokenDao.getScreenSharer(
                    conferenceId, time, userId
                ).asFlow().flowOn(Dispatchers.IO),
                2
            )
        }.toClientResult()
    }

    // The eight member-table clears of the client's cached-data teardown, one job each (the
    // tables in MemberTableSyncAction's order).
    suspend fun clearConference() = withContext(Dispatchers.IO) { MemberTableSyncAction(this@RtcpMeetingsClient, null, 0).run() }
    /**
     * Indexes 1 to 7 continue from clearConference's 0, one index per table. Each call is its own
     * IO switch and job, so clearing all eight tables takes eight calls.
     */
    suspend fun clearParticipants() = withContext(Dispatchers.IO) { MemberTableSyncAction(this@RtcpMeetingsClient, null, 1).run() }
    suspend fun clearStreams() = withContext(Dispatchers.IO) { MemberTableSyncAction(this@RtcpMeetingsClient, null, 2).run() }
    suspend fun clearPermissions() = withContext(Dispatchers.IO) { MemberTableSyncAction(this@RtcpMeetingsClient, null, 3).run() }
    suspend fun clearLayouts() = withContext(Dispatchers.IO) { MemberTableSyncAction(this@RtcpMeetingsClient, null, 4).run() }
    suspend fun clearRooms() = withContext(Dispatchers.IO) { MemberTableSyncAction(this@RtcpMeetingsClient, null, 5).run() }
    suspend fun clearMessages() = withContext(Dispatchers.IO) { MemberTableSyncAction(this@RtcpMeetingsClient, null, 6).run() }
    suspend fun clearSettings() = withContext(Dispatchers.IO) { MemberTableSyncAction(this@RtcpMeetingsClient, null, 7).run() }

    /**
     * Sets the request state of the members with these ids, as syncParticipants does (the
     * client's waiting-room pass hands user ids).
     */
    suspend fun updateParticipantStatus(userIds: List<String?>, conferenceId: String?, status: Key?) {
        withContext(Dispatchers.IO) {
            StateSyncLambda(this@RtcpMeetingsClient, userIds, conferenceId, status, null).run()
        }
    }

    /**
     * Stores the members of a conference in one transaction: a member already present is updated
     * in place, any other is inserted (ConferenceSyncCoroutine, member update 15).
     */
    suspend fun saveParticipants(conferenceId: String?, members: List<app.meeting.model.RTCPMeetingsMember>) {
        withContext(Dispatchers.IO) {
            ConferenceSyncCoroutine(null, conferenceId, members, this@RtcpMeetingsClient).run()
        }
    }

    // The meetings client's media batches (MeetingsClient.handleParticipantRole/handleMediaEvent),
    // by conference and media, or by presenter.
    val mediaBatches = java.util.concurrent.ConcurrentHashMap<String, List<String>>()
    /**
     * Overwrites the entry keyed by conferenceId, a slash, then type.value. A later save for the
     * same conference and media drops the earlier items.
     */
    suspend fun saveMediaStatus(conferenceId: String, type: MediaType, batch: MediaBatch) { mediaBatches["$conferenceId/${type.value}"] = batch.items }
    /**
     * merge appends: with [a] stored and a batch of [b], the entry becomes [a, b], and with
     * nothing stored the batch is put as it is. ConcurrentHashMap applies the merge atomically for
     * each key.
     */
    suspend fun updateMediaStatus(conferenceId: String, type: MediaType, batch: MediaBatch) { mediaBatches.merge("$conferenceId/${type.value}", batch.items) { old, new -> old + new } }
    /**
     * Presenter entries have their own key shape, conference/presenter/id, giving one entry per
     * presenter per conference.
     */
    suspend fun savePresenterMedia(conferenceId: String, presenterId: String, batch: MediaBatch) { mediaBatches["$conferenceId/presenter/$presenterId"] = batch.items }
    /**
     * The key here is the media value alone, with no conference, so events of one type share a
     * single entry across conferences. replaceMediaEvent writes the same way.
     */
    suspend fun saveMediaEvent(type: MediaType, batch: MediaBatch) { mediaBatches[type.value] = batch.items }
    suspend fun updateMediaEvent(type: MediaType, batch: MediaBatch) { mediaBatches.merge(type.value, batch.items) { old, new -> old + new } }
    suspend fun replaceMediaEvent(type: MediaType, batch: MediaBatch) { mediaBatches[type.value] = batch.items }
    /**
     * Uses the fixed key "presenter", so each call replaces the previous batch whatever its
     * conference.
     */
    suspend fun saveMediaBatch(batch: MediaBatch) { mediaBatches["presenter"] = batch.items }

    /** The conference's details as the last details call stored them (MeetingsClient.getMeetingInfo). */
    val conferenceDetails = kotlinx.coroutines.flow.MutableStateFlow<app.meeting.model.MeetingDetails?>(null)

    /** The stored details of [conferenceId] as a flow; null while none are stored. */
    fun getCachedState(conferenceId: String, sessionId: String): RTCPMeetingsClientResult<Flow<app.meeting.model.MeetingDetails?>> = runCatching<Flow<app.meeting.model.MeetingDetails?>> {
        // Emits the stored details when their confId is null or equals conferenceId, and null
        // otherwise. For example, details stored for "c1" reach a call for "c1" but show as null
        // for "c2". Every new value of conferenceDetails runs this filter again.
        conferenceDetails.map { details -> details?.takeIf { it.confId == null || it.confId == conferenceId } }
    }.toClientResult()

    /** The member reads under the name the meeting stream accessor uses them by. */
    val service: RtcpMeetingsClient get() = this

    /** The user's member row in [conferenceId], null while it isn't stored. */
    fun getConference(conferenceId: String, userId: String): app.meeting.model.RTCPMeetingsMember? =
        meetingsQueries.getMyMeetings(conferenceId, userId).executeAsOneOrNull()

    /**
     * DATABASE_NAME is the file the driver opens, and NUMBER_OF_LIVE_QUERIES is passed as the
     * driver's statement cache size.
     */
    private companion object {
        const val DATABASE_NAME = "rtcp_meetings_database.db"
        const val NUMBER_OF_LIVE_QUERIES = 20
    }
}
