package com.belrobex.tv.data.datasource.local.dao

import app.cash.sqldelight.TransactionWithoutReturn
import app.meeting.model.MemberType
import app.meeting.model.ParticipantRole
import app.meeting.model.RTCPMeetingsMember
import app.meeting.model.ViewType
import app.meetings.RtcpMeetingsClient
import com.belrobex.tv.ui.compose.component.SwitchLambda

/**
 * A transaction body on the client's member table, picked by [kind]: 9 upserts each member of a
 * list with its (firstJoinedTime, joinedTime) pair from a map keyed by user id, 13 sets a member's
 * role, 14 its member type.
 */
class DaoTask private constructor(
    private val client: RtcpMeetingsClient,
    private val members: List<*>?,
    private val value: Any?,
    private val confId: String,
    private val extra: Any?,
    private val kind: Int,
) : (TransactionWithoutReturn) -> Unit {

    /** 9: [members] are RTCPMeetingsMember rows of conference [confId]; [joinTimes] maps a user id to its join-time pair. */
    constructor(members: List<*>, client: RtcpMeetingsClient, confId: String, joinTimes: Any?, kind: Int) :
        this(client, members, null, confId, joinTimes, kind)

    /** 13: [value] is the ParticipantRole; 14: the MemberType. [confId] and [userId] name the row. */
    constructor(client: RtcpMeetingsClient, value: Any?, confId: String, userId: String, kind: Int) :
        this(client, null, value, confId, userId, kind)

    /** 15: removes the member row of [viewType] (the conference DAO's one write of that shape, `deleteMember`). */
    constructor(client: RtcpMeetingsClient, confId: String, userId: String, viewType: ViewType?) :
        this(client, null, viewType, confId, userId, 15)

    override fun invoke(transaction: TransactionWithoutReturn) {
        when (kind) {
            9 -> {
                val joinTimes = extra as Map<*, *>
                for (member in members!!) {
                    val times = joinTimes[(member as RTCPMeetingsMember).rtcpUserId] as Pair<*, *>?
                    // The same upsert as one member's state update (SwitchLambda's member branch).
                    SwitchLambda(client, confId, member, times?.first, times?.second, 5).invoke(transaction)
                }
            }
            13 -> client.conferenceDao.updateRole(confId, extra as String, value as ParticipantRole?)
            14 -> client.conferenceDao.updateMemberType(value as MemberType, confId, extra as String)
            15 -> client.conferenceDao.deleteMember(confId, extra as String, value as ViewType?)
        }
    }
}
