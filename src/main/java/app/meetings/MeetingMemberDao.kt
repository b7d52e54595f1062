/*
 * Persists meeting members and spotlight entries through the SqlDriver held by DatabaseWrapper.
 * Every write runs a parameterized statement with driver.execute under a numeric identifier, then
 * calls notifyQueries with that identifier and the affected table name. Many public methods are
 * thin aliases that forward to one of the core writes under the names other callers use. The reads
 * do not run SQL here; they build MeetingMemberQuery or MeetingParticipantsQuery objects bound to
 * this DAO. Inside each bind lambda, the bind order must follow the placeholder order of its SQL
 * text.
 */
package app.meetings

import app.media2.MeetingDatabase
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.Query
import app.state.DatabaseWrapper
import app.state.execute
import app.meeting.model.DeviceType
import app.meeting.model.MemberType
import app.meeting.model.ParticipantRole
import app.meeting.model.ViewType

/**
 * Reads and writes member rows in MeetingsMemberEntity and spotlight rows in
 * SpotLightMemberEntity. Each write first runs its statement, then calls notifyQueries with the
 * same numeric identifier, so listeners re-query only after the change is stored.
 */
class MeetingMemberDao(
    driver: SqlDriver,
    val db: MeetingDatabase
) : DatabaseWrapper(3, driver) {

    fun deleteMember(confId: String, userId: String, viewType: ViewType?) {
        // A null viewType binds SQL NULL, and viewType = NULL is never true in SQL, so that call
        // deletes no row.
        driver.execute(871679612, "DELETE FROM MeetingsMemberEntity WHERE confId = ? AND userId = ? AND viewType = ?") {
            bindString(0, confId)
            bindString(1, userId)
            bindString(2, viewType?.value)
        }
        notifyQueries(871679612) { emit -> emit("MeetingsMemberEntity") }
    }

    fun insertMember(
        confId: String,
        userId: String,
        name: String?,
        viewType: ViewType,
        memberType: MemberType,
        role: ParticipantRole,
        audioEnabled: Boolean,
        enableAudioRestricted: Boolean,
        enableVideoRestricted: Boolean,
        videoEnabled: Boolean,
        speaking: Boolean,
        addedTime: Long,
        audioWeight: Long,
        stagePosition: Long,
        stageStreamId: String?,
        gridStreamId: String?,
        gridPageNumber: Long?,
        firstJoinedTime: Long?,
        joinedTime: Long?,
        pinnedSeq: Long?,
        deviceType: DeviceType
    ) {
        // With INSERT OR REPLACE, if the new row conflicts with a stored one on a unique or
        // primary key, SQLite deletes the old row and inserts this one. Every column is therefore
        // overwritten, including ringing, which is reset to false.
        driver.execute(1513057675, "INSERT OR REPLACE INTO MeetingsMemberEntity(\n    pkId,\n    confId,\n    userId,\n    name,\n    viewType,\n    memberType,\n    role,\n    audioEnabled,\n    enableAudioRestricted,\n    enableVideoRestricted,\n    videoEnabled,\n    speaking,\n    ringing,\n    addedTime,\n    audioWeight,\n    stagePosition,\n    stageStreamId,\n    gridStreamId,\n    gridPageNumber,\n    firstJoinedTime,\n    joinedTime,\n    pinnedSeq,\n    deviceType\n) VALUES (?,  ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)") {
            // index advances once per bind, from 0 up to 22, matching the 23 columns and 23
            // placeholders; adding or moving a column requires moving its bind to the same
            // position.
            var index = 0
            // pkId is bound as NULL, leaving its value to the database.
            bindLong(index++, null)
            bindString(index++, confId)
            bindString(index++, userId)
            bindString(index++, name)
            bindString(index++, viewType.value)
            bindString(index++, memberType.value)
            bindString(index++, role.value)
            bindBoolean(index++, audioEnabled)
            bindBoolean(index++, enableAudioRestricted)
            bindBoolean(index++, enableVideoRestricted)
            bindBoolean(index++, videoEnabled)
            bindBoolean(index++, speaking)
            // ringing is always stored as false on insert; updateRinging changes it later.
            bindBoolean(index++, false)
            bindLong(index++, addedTime)
            bindLong(index++, audioWeight)
            bindLong(index++, stagePosition)
            bindString(index++, stageStreamId)
            bindString(index++, gridStreamId)
            bindLong(index++, gridPageNumber)
            bindLong(index++, firstJoinedTime)
            bindLong(index++, joinedTime)
            bindLong(index++, pinnedSeq)
            // deviceType is stored as its numeric value widened to Long.
            bindLong(index++, deviceType.value.toLong())
        }
        notifyQueries(1513057675) { emit -> emit("MeetingsMemberEntity") }
    }

    fun insertMemberIgnore(
        confId: String,
        userId: String,
        name: String?,
        viewType: ViewType,
        memberType: MemberType,
        role: ParticipantRole,
        audioEnabled: Boolean,
        enableAudioRestricted: Boolean,
        enableVideoRestricted: Boolean,
        videoEnabled: Boolean,
        speaking: Boolean,
        addedTime: Long,
        stageStreamId: String?,
        gridStreamId: String?,
        gridPageNumber: Long?,
        pinnedSeq: Long?,
        deviceType: DeviceType
    ) {
        // INSERT OR IGNORE leaves an existing conflicting row untouched, so a member can be added
        // without overwriting state already stored for it.
        driver.execute(1823838105, "INSERT OR IGNORE INTO MeetingsMemberEntity(\n    pkId,\n    confId,\n    userId,\n    name,\n    viewType,\n    memberType,\n    role,\n    audioEnabled,\n    enableAudioRestricted,\n    enableVideoRestricted,\n    videoEnabled,\n    speaking,\n    ringing,\n    addedTime,\n    audioWeight,\n    stagePosition,\n    stageStreamId,\n    gridStreamId,\n    gridPageNumber,\n    firstJoinedTime,\n    joinedTime,\n    pinnedSeq,\n    deviceType\n) VALUES (?, ?,  ?, ?, ?,?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)") {
            var index = 0
            bindLong(index++, null)
            bindString(index++, confId)
            bindString(index++, userId)
            bindString(index++, name)
            bindString(index++, viewType.value)
            bindString(index++, memberType.value)
            bindString(index++, role.value)
            bindBoolean(index++, audioEnabled)
            bindBoolean(index++, enableAudioRestricted)
            bindBoolean(index++, enableVideoRestricted)
            bindBoolean(index++, videoEnabled)
            bindBoolean(index++, speaking)
            bindBoolean(index++, false)
            bindLong(index++, addedTime)
            // audioWeight and stagePosition start at 0, and firstJoinedTime and joinedTime below
            // start as NULL, because this method takes no values for them.
            bindLong(index++, 0)
            bindLong(index++, 0)
            bindString(index++, stageStreamId)
            bindString(index++, gridStreamId)
            bindLong(index++, gridPageNumber)
            bindLong(index++, null)
            bindLong(index++, null)
            bindLong(index++, pinnedSeq)
            bindLong(index++, deviceType.value.toLong())
        }
        notifyQueries(1823838105) { emit -> emit("MeetingsMemberEntity") }
    }

    fun insertSpotLightMember(confId: String?, addedTime: Long, userId: String) {
        // confId is nullable here, so a spotlight row can be stored with a NULL confId; OR REPLACE
        // overwrites any row it conflicts with on a unique key.
        driver.execute(-2005681718, "INSERT OR REPLACE INTO SpotLightMemberEntity(\n    pkId,\n    confId,\n    userId,\n    addedTime\n) VALUES (?, ?, ?, ?)") {
            bindLong(0, null)
            bindString(1, confId)
            bindString(2, userId)
            bindLong(3, addedTime)
        }
        notifyQueries(-2005681718) { emit -> emit("SpotLightMemberEntity") }
    }

    fun updateMemberType(memberType: MemberType, confId: String, userId: String) {
        // Only the row whose viewType is 'user' is changed; other view rows of the same member
        // keep their memberType.
        driver.execute(1852499499, "UPDATE MeetingsMemberEntity SET memberType = ? WHERE confId = ? AND userId = ? AND viewType = 'user'") {
            bindString(0, memberType.value)
            bindString(1, confId)
            bindString(2, userId)
        }
        notifyQueries(1852499499) { emit -> emit("MeetingsMemberEntity") }
    }

    fun updateRinging(confId: String, userId: String, ringing: Boolean) {
        // Like updateMemberType, this touches only the 'user' view row; no row changes if the
        // member has none.
        driver.execute(-375121491, "UPDATE MeetingsMemberEntity SET ringing = ? WHERE confId = ? AND userId = ? AND viewType = 'user'") {
            bindBoolean(0, ringing)
            bindString(1, confId)
            bindString(2, userId)
        }
        notifyQueries(-375121491) { emit -> emit("MeetingsMemberEntity") }
    }

    /** The ringing update as the member-update transaction (operation 4) calls it. */
    fun update(confId: String, userId: String, ringing: Boolean) = updateRinging(confId, userId, ringing)

    fun updateRole(confId: String, userId: String, role: ParticipantRole?) {
        // A null role binds NULL and clears the stored role. Here the placeholder order is confId
        // then userId, and the binds follow it.
        driver.execute(1852430183, "UPDATE MeetingsMemberEntity SET role = ? WHERE confId = ? AND viewType = 'user' AND userId = ?") {
            bindString(0, role?.value)
            bindString(1, confId)
            bindString(2, userId)
        }
        notifyQueries(1852430183) { emit -> emit("MeetingsMemberEntity") }
    }

    /** One member of the batch speaking update (MemberUpdateAction case 9): [userId] speaks once more. */
    fun updateSpeaking(confId: String, userId: String) {
        // Each call adds one to audioWeight, so a member at 3 moves to 4, and sets speaking to 1.
        val sql = "UPDATE MeetingsMemberEntity SET audioWeight = audioWeight + 1, speaking = 1 WHERE confId = ? AND viewType = 'user' AND userId = ?"
        // The statement identifier is the SQL text's hashCode, which is stable because the text is
        // a constant. 2 is the number of parameters, and the same hash is passed to notifyQueries.
        driver.execute(sql.hashCode(), sql, 2) {
            bindString(0, confId)
            bindString(1, userId)
        }
        notifyQueries(sql.hashCode()) { emit -> emit("MeetingsMemberEntity") }
    }

    /** One member of the batch co-host update (MemberUpdateAction case 13); a member whose role is NONE is never promoted. */
    fun updateRoleAsAdmin(confId: String, userId: String) {
        val sql = "UPDATE MeetingsMemberEntity SET role = 'CALL_SECONDARY_ADMIN' WHERE confId = ? AND userId = ? AND viewType = 'user' AND role != 'NONE'"
        driver.execute(sql.hashCode(), sql, 2) {
            bindString(0, confId)
            bindString(1, userId)
        }
        notifyQueries(sql.hashCode()) { emit -> emit("MeetingsMemberEntity") }
    }

    fun deleteSpotLightMember(confId: String, userId: String) {
        // Removes every spotlight row for this user in the conference, whatever its addedTime.
        driver.execute(1065073871, "DELETE FROM SpotLightMemberEntity WHERE confId = ? AND userId = ?") {
            bindString(0, confId)
            bindString(1, userId)
        }
        notifyQueries(1065073871) { emit -> emit("SpotLightMemberEntity") }
    }

    /**
     * Builds a query object without running it; rows are read only when the caller executes it.
     */
    fun fetchAllMembers(confId: String, userId: String): MeetingMemberQuery<Any> {
        // the trailing argument selects the constructor overload
        return MeetingMemberQuery(this, confId, userId, MembersEmitter(3), 0.toByte())
    }

    fun fetchMember(confId: String, userId: String): MeetingMemberQuery<Any> {
        // Passes an Int 0 rather than the Byte used in fetchAllMembers, so a different constructor
        // overload is chosen.
        return MeetingMemberQuery(this, confId, userId, MembersEmitter(4), 0)
    }

    /** notifyQueries with a MembersEmitter as the table provider, as the member upsert (SwitchLambda) hands it. */
    fun notifyQueries(identifier: Int, emitter: MembersEmitter) = notifyQueries(identifier) { emit -> emitter(emit) }

    // The names MemberUpdateAction calls these writes by.
    fun updatePinnedRole(confId: String, userId: String, viewType: ViewType?) = deleteMember(confId, userId, viewType)
    /**
     * Forwards to updateMemberType, so only the 'user' view row is changed.
     */
    fun updatePinnedTypeById(memberType: MemberType, confId: String, userId: String) = updateMemberType(memberType, confId, userId)
    /**
     * Forwards to deleteSpotLightMember; member rows in MeetingsMemberEntity are left as they are.
     */
    fun removePinnedRole(confId: String, userId: String) = deleteSpotLightMember(confId, userId)

    // The member sync's reads: whether the user row exists, and its ringing flag.
    @Suppress("UNCHECKED_CAST")
    fun isPresent(confId: String, userId: String) = fetchMember(confId, userId) as Query<Boolean>
    /**
     * As with isPresent, the cast to Query<Boolean> is unchecked, so nothing verifies the element
     * type until rows are read.
     */
    @Suppress("UNCHECKED_CAST")
    fun isGuestMember(confId: String, userId: String) = fetchAllMembers(confId, userId) as Query<Boolean>
    /**
     * Writes the given ringing value through updateRinging; it does not force false.
     */
    fun unsetGuestFlag(confId: String, userId: String, ringing: Boolean) = updateRinging(confId, userId, ringing)

    /** The sync's insert of a user row that is not stored yet; like insertMemberIgnore, ringing starts false. */
    fun insertPinnedIfAbsent(
        confId: String, userId: String, name: String?, role: ParticipantRole, memberType: MemberType,
        audioEnabled: Boolean, enableAudioRestricted: Boolean, enableVideoRestricted: Boolean, videoEnabled: Boolean,
        speaking: Boolean, ringing: Boolean, addedTime: Long, stageStreamId: String?, gridStreamId: String?,
        gridPageNumber: Long?, pinnedSeq: Long?, deviceType: DeviceType,
    ) = insertMemberIgnore(
        confId, userId, name, ViewType.USER, memberType, role, audioEnabled, enableAudioRestricted, enableVideoRestricted,
        videoEnabled, speaking, addedTime, stageStreamId, gridStreamId, gridPageNumber, pinnedSeq, deviceType,
    )
    // The member reads RtcpMeetingsClient runs: whether the user is in the conference, the user's
    // member row (alone, and with its spotlight and pin rows) and the members who joined.
    fun getConferenceStatus(confId: String, userId: String): Query<Boolean> = isPresent(confId, userId)
    /**
     * confId may be null here; ParticipantRowMapper turns each row into an RTCPMeetingsMember.
     */
    fun getRequest(confId: String?, userId: String): Query<app.meeting.model.RTCPMeetingsMember> =
        MeetingMemberQuery(this, confId, userId, ParticipantRowMapper(this, 0))
    /**
     * The trailing 'm' selects yet another MeetingMemberQuery constructor overload; here userId,
     * not confId, may be null.
     */
    fun getMember(confId: String, userId: String?): Query<app.meeting.model.RTCPMeetingsMember> =
        MeetingMemberQuery(this, confId, userId, ParticipantRowMapper(this, 0), 'm')
    /**
     * Filters only by confId, so the query can return several members.
     */
    fun getNonInvitedParticipants(confId: String): Query<app.meeting.model.RTCPMeetingsMember> =
        MeetingParticipantsQuery(this, confId, ParticipantRowMapper(this, 0))

}

/** The one row of a single-row query. */
fun <T : Any> Query<T>.selectOne(): T = executeAsOne()
