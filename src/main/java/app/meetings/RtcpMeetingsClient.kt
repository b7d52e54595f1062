package app.meetings

import app.holder.TaggedWrapper
import base.AppEnvironment
import base.mapToItem
import base.mapToItems
import base.mapToResults
import base.toFlow
import base.toResource
import app.callback.ContentTypeException
import driver.DatabaseExecutor
import driver.MigrationContainer
import app.meetings.MappedFlow
import app.webrtc.PayloadHolder
import keys.Key
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import resource.Resource
import app.media2.MeetingDatabase
import sqlite.OpenHelper

/**
 * Every write method runs its job on Dispatchers.IO and suspends until it ends. Read methods
 * return flows whose queries run on IO, with any setup failure wrapped in a Resource.
 */
class RtcpMeetingsClient internal constructor(
    parentJob: ErrorHolder, private val settings: ClientConfig
) {
    /**
     * Must stay declared above the DAO fields, which read from it; property initializers run top
     * to bottom, so moving it below them breaks construction. Throws ContentTypeException when no
     * application context is set, so the context must be set before this client is created.
     */
    private val graph: ChannelHolder = ChannelHolder(
        databaseExecutor = DatabaseExecutor(
            openHelper = OpenHelper(
                context = AppEnvironment.applicationContext ?: throw ContentTypeException(
                    "Context not found! Please set the application context by" + " invoking AppEnvironmentManager" + ".setApplicationContext before " + "initializing" + " RTCPMeetingsClient.",
                    null
                ),
                databaseName = DATABASE_NAME,
                migrationContainer = MigrationContainer(
                    migrations = emptyArray()
                ),
                false,
                false
            ),
            callbackHandler = null,
            numLiveQueries = NUMBER_OF_LIVE_QUERIES
        ),
        callbackHolder = MeetingDatabase(
            routeDispatcher = ErrorHolder(),
            conferenceRouter = ErrorHolder(),
            uploadQueue = ErrorHolder(),
            retryQueue = ErrorHolder()
        ),
        initializationHolder = PayloadHolder(
            7,
            errorHandlerExecutor = ErrorHolder()
        ),
        cacheEvictionTask = TaggedWrapper(
            6,
            flusher = ErrorHolder()
        )
    )

    private val conferenceDao: MeetingMemberDao = graph.sessionHandler
    private val cacheStore: RequestMemberDao = graph.eventRouter
    private val eventDao: MeetingMemberDaoImpl = graph.sessionRouter
    private val messageDao: MeetingMemberDao = graph.secondaryQueue
    private val roomDao: MeetingMemberDaoImpl = graph.primaryQueue
    private val tokenDao: MeetingMemberDaoImpl = graph.tertiaryQueue
    private val keyStore: RequestMemberDao = graph.eventDispatcher
    private val aclDao: MeetingMemberDaoImpl = graph.retryQueue

    suspend fun updateDeviceTypes(
        conferenceId: String?,
        participantInfo: List<ParticipantInfo?>?
    ) {
        // Moves the blocking job off the caller's thread.
        withContext(Dispatchers.IO) {
            SendCandidatesCoroutine(
                conferenceId,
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
                conferenceId,
                participantInfo,
                this@RtcpMeetingsClient
            ).run()
        }
    }

    /**
     * Unlike the other write methods, this one takes a list whose elements are non-null.
     */
    suspend fun setScreenSharers(
        conferenceId: String?,
        participantInfo: List<ParticipantInfo>?
    ) {
        withContext(Dispatchers.IO) {
            ProcessParticipantsJob(
                conferenceId,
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
                conferenceId,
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
                conferenceId,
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
                conferenceId,
                participantInfo,
                this@RtcpMeetingsClient
            ).run()
        }
    }

    suspend fun muteAll(
        conferenceId: String?
    ) {
        // Same job as unmuteAll; only the third argument differs, 0 here and 1 there.
        withContext(Dispatchers.IO) {
            MeetingRecordSyncCoroutine(this@RtcpMeetingsClient, conferenceId, 0).run()
        }
    }

    suspend fun setRoles(
        conferenceId: String?,
        participantInfo: List<ParticipantInfo?>?
    ) {
        withContext(Dispatchers.IO) {
            MessageSendTask(
                conferenceId,
                participantInfo,
                this@RtcpMeetingsClient
            ).run()
        }
    }

    /**
     * Argument order differs from the other jobs: the client comes first, then the list, the
     * conference id and the key.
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
                key
            ).run()
        }
    }

    suspend fun unmuteAll(
        conferenceId: String?
    ) {
        withContext(Dispatchers.IO) {
            MeetingRecordSyncCoroutine(this@RtcpMeetingsClient, conferenceId, 1).run()
        }
    }

    /**
     * A failure while the check runs comes back as a failed Resource rather than being thrown.
     */
    suspend fun isAllowed(
        conferenceId: String?, userId: String?
    ): Resource<Boolean> = runCatching {
        withContext(Dispatchers.IO) {
            ConferenceInfoCoroutine(this@RtcpMeetingsClient, conferenceId, userId).run()
        }
    }.toResource()

    fun fetchConferenceStatus(conferenceId: String, userId: String): Resource<Flow<Boolean>> {
        // runCatching covers only building the flow. Errors raised while collecting it reach the
        // collector, not this Resource.
        return runCatching {
            StatusFlow(
                conferenceDao.getConferenceStatus(conferenceId, userId).toFlow()
                    .mapToItem(Dispatchers.IO),
                0
            )
        }.toResource()
    }

    suspend fun updateConferenceState(conferenceId: String?, userId: String?) {
        withContext(Dispatchers.IO) {
            UpdateLinkAction(this@RtcpMeetingsClient, conferenceId, userId).run()
        }
    }

    suspend fun removeParticipant(
        conferenceId: String?,
        userId: String?
    ) {
        withContext(Dispatchers.IO) {
            UpdateStatusAction(this@RtcpMeetingsClient, conferenceId, userId).run()
        }
    }

    suspend fun addParticipants(
        conferenceId: String?,
        info: List<ParticipantInfo?>?
    ) {
        withContext(Dispatchers.IO) {
            UpdateMembersCoroutine(
                conferenceId,
                info,
                this@RtcpMeetingsClient
            ).run()
        }
    }

    fun getParticipantState(
        conferenceId: String?,
        userId: String
    ): Resource<Flow<ParticipantInfo>> = runCatching {
        conferenceDao.getRequest(conferenceId, userId)
            .toFlow().mapToItem(Dispatchers.IO)
    }.toResource()

    fun fetchMeetings(
        conferenceId: String?
    ): Resource<Flow<List<String>>> = runCatching {
        messageDao.info(
            conferenceId
        ).toFlow().mapToResults(
            Dispatchers.IO
        )
    }.toResource()

    suspend fun addToWaitingRoom(
        conferenceId: String?,
        participantInfo: List<ParticipantInfo?>?
    ) {
        withContext(Dispatchers.IO) {
            ChannelRefreshTask(
                conferenceId,
                participantInfo,
                this@RtcpMeetingsClient
            ).run()
        }
    }

    /**
     * Returns the member row from getMember as a flow; nothing is written here.
     */
    fun deleteParticipant(
        conferenceId: String, userId: String?
    ): Resource<Flow<ParticipantInfo>> = runCatching {
        conferenceDao.getMember(
            conferenceId, userId
        ).toFlow().mapToItem(Dispatchers.IO)
    }.toResource()

    /**
     * Returns the rows from getNonInvitedParticipants as a flow; nothing is written here.
     */
    fun endConference(
        conferenceId: String
    ): Resource<Flow<List<ParticipantInfo>>> {
        return runCatching {
            conferenceDao.getNonInvitedParticipants(conferenceId).toFlow()
                .mapToItems(Dispatchers.IO)
        }.toResource()
    }

    fun updateScreenSharer(
        conferenceId: String?,
        time: Long,
        userId: String
    ): Resource<Flow<ScreenShareAction>> {
        return runCatching {
            // Unlike the other reads, these rows skip mapToItem; flowOn moves only the upstream
            // query to IO.
            MappedFlow(
                tokenDao.getScreenSharer(
                    conferenceId, time, userId
                ).toFlow().flowOn(Dispatchers.IO),
                2
            )
        }.toResource()
    }

    private companion object {
        const val DATABASE_NAME = "rtcp_meetings_database.db"
        const val NUMBER_OF_LIVE_QUERIES = 20
    }
}
