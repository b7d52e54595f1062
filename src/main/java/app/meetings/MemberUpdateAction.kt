/*
 * Runs one batch of member-related database writes for a single conference inside a SQLDelight
 * transaction, with caseId choosing the batch. Some cases loop over userIds and call a per-user
 * query. Others build one UPDATE or DELETE whose IN or NOT IN list is sized to userIds, then bind
 * confId followed by each id. After writing, each case notifies listeners of the affected table
 * name so queries over that table can refresh. Case 15 expects member objects in the list instead
 * of ids.
 */
package app.meetings

import app.meeting.model.DeviceType
import app.meeting.model.MediaType
import app.meeting.model.RTCPMeetingsMember
import app.meeting.model.ViewType
import app.cash.sqldelight.TransactionWithoutReturn
import app.state.DatabaseWrapper as Queries
import app.state.execute

/**
 * Implements the transaction-body function type, so an instance can be handed directly to a
 * transaction call as its body.
 */
class MemberUpdateAction : (TransactionWithoutReturn) -> Unit {
    // Selects which batch update runs for the given users
    val caseId: Int
    /**
     * Ids are cast to String one by one as they are used, so a non-String or null element throws
     * ClassCastException. Case 15 reads this list as RTCPMeetingsMember objects instead.
     */
    val userIds: List<Any?>
    val repository: RtcpMeetingsClient
    val confId: String

    /**
     * Cases 1 to 7 issue one statement per id, and the other cases issue a single statement for
     * the whole list. The else branch takes every caseId not listed, including negative values and
     * values above 16.
     */
    override fun invoke(scope: TransactionWithoutReturn) {
        when (caseId) {
            1 -> {
                // currentTime is read again for each id, so rows written in one batch can carry
                // different timestamps.
                for (uid in userIds) repository.globalPinQueries.upsertGlobalPinned(confId, repository.currentTime().toLong(), uid as String)
            }

            2 -> {
                for (uid in userIds) repository.memberQueries.updatePinnedRole(confId, uid as String, ViewType.USER)
            }

            3 -> {
                // Case 3 is what the three-argument constructor selects. Each id is recorded as a
                // screen sharer with the time of its own write.
                for (uid in userIds) repository.mediaQueries.updateScreenSharer(confId, uid as String, MediaType.SCREEN_SHARE, repository.currentTime().toLong())
            }

            4 -> {
                for (uid in userIds) repository.userListQueries.removePinnedRole(confId, uid as String)
            }

            5 -> {
                for (uid in userIds) repository.pinQueries.upsertPinned(confId, repository.currentTime().toLong(), uid as String)
            }

            6 -> {
                for (uid in userIds) repository.pinQueries.removePinnedRole(confId, uid as String)
            }

            7 -> {
                for (uid in userIds) {
                    val userId = uid as String
                    val waitingRequestQueries = repository.waitingRequestQueries
                    // The delete and its notification both run once per id, so removing three ids
                    // notifies WaitingRequestMemberEntity three times.
                    waitingRequestQueries.driver.execute(
                        -122354226,
                        "DELETE FROM WaitingRequestMemberEntity WHERE confId = ? AND userId = ?"
                    ) {
                        bindString(0, confId)
                        bindString(1, userId)
                    }
                    waitingRequestQueries.notifyQueries(-122354226) { emit -> emit("WaitingRequestMemberEntity") }
                }
            }

            8 -> {
                val memberQueries = repository.memberQueries
                val arguments = Queries.createArguments(userIds.size)
                // NOT IN inverts the selection. With ids a and b, every other user row in the
                // conference has audioEnabled cleared, while a and b keep their current value.
                val sql = "UPDATE MeetingsMemberEntity SET audioEnabled = 0 WHERE confId = ? AND viewType = 'user' AND userId NOT IN " + arguments
                memberQueries.driver.execute(null, sql) {
                    bindString(0, confId)
                    // Parameter 0 holds confId, so the ids start at 1. For ids a, b and c the
                    // binds are at 1, 2 and 3, matching the placeholders that follow confId.
                    userIds.forEachIndexed { index, userId -> bindString(index + 1, userId as String) }
                }
                // Listeners of MeetingsMemberEntity are notified once for the whole batch, not
                // once per id.
                memberQueries.notifyQueries(-1942394985) { emit -> emit("MeetingsMemberEntity") }
            }

            9 -> {
                val memberQueries = repository.memberQueries
                val arguments = Queries.createArguments(userIds.size)
                // audioWeight grows by one each time this runs for a listed user, so repeated
                // calls accumulate instead of resetting.
                val sql = "UPDATE MeetingsMemberEntity SET audioWeight = audioWeight + 1, speaking = 1 WHERE confId = ? AND viewType = 'user' AND userId IN " + arguments
                memberQueries.driver.execute(null, sql) {
                    bindString(0, confId)
                    userIds.forEachIndexed { index, userId -> bindString(index + 1, userId as String) }
                }
                memberQueries.notifyQueries(-226650704) { emit -> emit("MeetingsMemberEntity") }
            }

            10 -> {
                val memberQueries = repository.memberQueries
                val arguments = Queries.createArguments(userIds.size)
                // Users outside the list get video restricted. Case 11 below lifts the restriction
                // for users inside the list, so the two cases differ in both the value written and
                // the selection.
                val sql = "UPDATE MeetingsMemberEntity SET enableVideoRestricted = ? WHERE confId = ? AND userId NOT IN " +
                    arguments + " AND viewType = 'user'"
                memberQueries.driver.execute(null, sql) {
                    bindBoolean(0, true)
                    bindString(1, confId)
                    // The boolean takes parameter 0 and confId takes 1, so the ids start at 2. For
                    // ids a and b the binds are at 2 and 3.
                    userIds.forEachIndexed { index, userId -> bindString(index + 2, userId as String) }
                }
                memberQueries.notifyQueries(1019027856) { emit -> emit("MeetingsMemberEntity") }
            }

            11 -> {
                val memberQueries = repository.memberQueries
                val arguments = Queries.createArguments(userIds.size)
                val sql = "UPDATE MeetingsMemberEntity SET enableVideoRestricted = ? WHERE confId = ? AND userId IN " +
                    arguments + " AND viewType = 'user'"
                memberQueries.driver.execute(null, sql) {
                    bindBoolean(0, false)
                    bindString(1, confId)
                    userIds.forEachIndexed { index, userId -> bindString(index + 2, userId as String) }
                }
                memberQueries.notifyQueries(2130910430) { emit -> emit("MeetingsMemberEntity") }
            }

            12 -> {
                val memberQueries = repository.memberQueries
                val arguments = Queries.createArguments(userIds.size)
                // Rows holding the primary or secondary admin role are excluded, so this demotion
                // never changes an admin.
                val sql = "UPDATE MeetingsMemberEntity SET role = 'CALL_PARTICIPANT' WHERE confId = ? AND userId IN " +
                    arguments +
                    " AND viewType = 'user' AND role != 'CALL_PRIMARY_ADMIN' AND role != 'CALL_SECONDARY_ADMIN'"
                memberQueries.driver.execute(null, sql) {
                    bindString(0, confId)
                    userIds.forEachIndexed { index, userId -> bindString(index + 1, userId as String) }
                }
                memberQueries.notifyQueries(-1590400857) { emit -> emit("MeetingsMemberEntity") }
            }

            13 -> {
                val memberQueries = repository.memberQueries
                val arguments = Queries.createArguments(userIds.size)
                // Any listed user whose role is not NONE becomes secondary admin, including a user
                // who was primary admin.
                val sql = "UPDATE MeetingsMemberEntity SET role = 'CALL_SECONDARY_ADMIN' WHERE confId = ? AND userId IN " +
                    arguments + " AND viewType = 'user' AND role != 'NONE'"
                memberQueries.driver.execute(null, sql) {
                    bindString(0, confId)
                    userIds.forEachIndexed { index, userId -> bindString(index + 1, userId as String) }
                }
                memberQueries.notifyQueries(1282648289) { emit -> emit("MeetingsMemberEntity") }
            }

            14 -> {
                val memberQueries = repository.memberQueries
                val arguments = Queries.createArguments(userIds.size)
                // Unlike case 12, this demotes secondary admins too. Only primary admins and rows
                // with role NONE are left unchanged.
                val sql = "UPDATE MeetingsMemberEntity SET role = 'CALL_PARTICIPANT' WHERE confId = ? AND userId IN " +
                    arguments + " AND viewType = 'user' AND role != 'CALL_PRIMARY_ADMIN' AND role != 'NONE'"
                memberQueries.driver.execute(null, sql) {
                    bindString(0, confId)
                    userIds.forEachIndexed { index, userId -> bindString(index + 1, userId as String) }
                }
                memberQueries.notifyQueries(1096784012) { emit -> emit("MeetingsMemberEntity") }
            }

            15 -> {
                // In this case the list holds members, and the cast is unchecked. An element of
                // another type fails only when its fields are read.
                @Suppress("UNCHECKED_CAST")
                for (member in userIds as List<RTCPMeetingsMember>) {
                    val dao = repository.memberQueries
                    val rtcpUserId = member.rtcpUserId
                    val deviceType = member.deviceType
                    val memberType = member.memberType
                    val name = member.name
                    val driver = dao.driver
                    // An existing row is updated in place and the loop then continues, so only
                    // members with no row in this conference reach the insert below.
                    if (dao.isPresent(confId, rtcpUserId).selectOne()) {
                        // A name counts as usable when it is non-null, non-empty and not the
                        // literal unknown. The name is written only if usable, and deviceType only
                        // if it is not UNKNOWN. For example, a member named unknown with a known
                        // device takes the third branch. If neither value qualifies, memberType
                        // goes to updatePinnedTypeById.
                        if (name != null && name != "unknown" && name.length > 0 && deviceType !== DeviceType.UNKNOWN) {
                            val memberName = member.name
                            driver.execute(
                                603559921,
                                "UPDATE MeetingsMemberEntity SET memberType = ?, name = ?, deviceType = ? WHERE confId = ? AND userId = ? AND viewType = 'user'"
                            ) {
                                bindString(0, memberType.name)
                                bindString(1, memberName)
                                bindString(2, deviceType.name)
                                bindString(3, confId)
                                bindString(4, rtcpUserId)
                            }
                            dao.notifyQueries(603559921) { emit -> emit("MeetingsMemberEntity") }
                        } else if (name != null && name != "unknown" && name.length > 0) {
                            val memberName = member.name
                            driver.execute(
                                317727817,
                                "UPDATE MeetingsMemberEntity SET memberType = ?, name = ? WHERE confId = ? AND userId = ? AND viewType = 'user'"
                            ) {
                                bindString(0, memberType.name)
                                bindString(1, memberName)
                                bindString(2, confId)
                                bindString(3, rtcpUserId)
                            }
                            dao.notifyQueries(317727817) { emit -> emit("MeetingsMemberEntity") }
                        } else if (deviceType !== DeviceType.UNKNOWN) {
                            driver.execute(
                                -1383259268,
                                "UPDATE MeetingsMemberEntity SET memberType = ?, deviceType = ? WHERE confId = ? AND userId = ? AND viewType = 'user'"
                            ) {
                                bindString(0, memberType.name)
                                bindString(1, deviceType.name)
                                bindString(2, confId)
                                bindString(3, rtcpUserId)
                            }
                            dao.notifyQueries(-1383259268) { emit -> emit("MeetingsMemberEntity") }
                        } else {
                            dao.updatePinnedTypeById(memberType, confId, rtcpUserId)
                        }
                        // This runs after whichever update branch was taken, and only for members
                        // that isGuestMember reports as guests.
                        if (dao.isGuestMember(confId, rtcpUserId).selectOne()) dao.unsetGuestFlag(confId, rtcpUserId, false)
                        continue
                    }
                    // A member with no row is inserted with the current time and fields from the
                    // member object, with two arguments passed as null.
                    repository.memberQueries.insertPinnedIfAbsent(
                        confId,
                        member.rtcpUserId,
                        member.name,
                        member.role,
                        member.memberType,
                        member.audioEnabled,
                        member.enableAudioRestricted,
                        member.enableVideoRestricted,
                        member.videoEnabled,
                        member.speaking,
                        member.ringing,
                        repository.currentTime().toLong(),
                        member.stageStreamId,
                        member.gridStreamId,
                        null,
                        null,
                        member.deviceType
                    )
                }
            }

            16 -> {
                val waitingRequestQueries = repository.waitingRequestQueries
                val arguments = Queries.createArguments(userIds.size)
                // Approves the listed waiting requests. The else branch below runs the same
                // statement with rejected_waiting_room.
                val sql = "UPDATE WaitingRequestMemberEntity SET requestType = 'approved_waiting_room' WHERE confId = ? AND userId IN " + arguments
                waitingRequestQueries.driver.execute(null, sql) {
                    bindString(0, confId)
                    userIds.forEachIndexed { index, userId -> bindString(index + 1, userId as String) }
                }
                waitingRequestQueries.notifyQueries(-1732384523) { emit -> emit("WaitingRequestMemberEntity") }
            }

            0 -> {
                val globalPinQueries = repository.globalPinQueries
                val arguments = Queries.createArguments(userIds.size)
                // Keeps only the global pins of the listed ids. With ids a and b, every other
                // global pin in the conference is deleted.
                val sql = "DELETE FROM GlobalPinMemberEntity WHERE confId = ? AND userId NOT IN " + arguments
                globalPinQueries.driver.execute(null, sql) {
                    bindString(0, confId)
                    userIds.forEachIndexed { index, userId -> bindString(index + 1, userId as String) }
                }
                globalPinQueries.notifyQueries(1244712260) { emit -> emit("GlobalPinMemberEntity") }
            }

            else -> {
                val waitingRequestQueries = repository.waitingRequestQueries
                val arguments = Queries.createArguments(userIds.size)
                val sql = "UPDATE WaitingRequestMemberEntity SET requestType = 'rejected_waiting_room' WHERE confId = ? AND userId IN " + arguments
                waitingRequestQueries.driver.execute(null, sql) {
                    bindString(0, confId)
                    userIds.forEachIndexed { index, userId -> bindString(index + 1, userId as String) }
                }
                waitingRequestQueries.notifyQueries(768841404) { emit -> emit("WaitingRequestMemberEntity") }
            }
        }
    }
    /**
     * Sets caseId to 3, the screen-sharer update.
     */
    constructor(userIds: List<Any?>, repository: RtcpMeetingsClient, confId: String) {
        this.caseId = 3
        this.userIds = userIds
        this.repository = repository
        this.confId = confId
    }
    constructor(userIds: List<Any?>, repository: RtcpMeetingsClient, confId: String, caseId: Int) {
        this.caseId = caseId
        this.userIds = userIds
        this.repository = repository
        this.confId = confId
    }
    /**
     * Sets the same fields as the four-argument constructor above, but takes repository and confId
     * before the list.
     */
    constructor(repository: RtcpMeetingsClient, confId: String, userIds: List<Any?>, caseId: Int) {
        this.caseId = caseId
        this.repository = repository
        this.confId = confId
        this.userIds = userIds
    }

}

/** The member's name, which the model keeps private behind getName(). */
private val RTCPMeetingsMember.name: String? get() = getName()
