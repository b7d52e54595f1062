/*
 * Acts as one function object whose behaviour is picked by the branch number. It casts its five
 * stored values and the invoke argument to the types that branch needs, then acts on them. Branch
 * 0 hands two lists, a state holder and two callbacks to frequentlyContactedItems inside a
 * LazyListScope. Branches 2 and 3 bind four values into a prepared SQL statement, branch 4 gathers
 * per-key whitelist answers into a shared map and reports them once complete, and every other
 * branch inserts or updates a meeting member row. Callers must pass values whose runtime types
 * match the branch, or the cast fails with ClassCastException.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.runtime.MutableState
import app.cash.sqldelight.db.SqlPreparedStatement
import app.meeting.model.DeviceType
import app.meeting.model.MemberType
import app.meeting.model.RTCPMeetingsMember
import app.meetings.MeetingsRepositoryFlows as JsonProvider
import app.meetings.StatementBinder2 as MemberStatementBinder
import app.meetings.MembersEmitter
import app.meetings.MembersEmitter as QueryKeysEmitter
import app.meetings.DataChannelConnection
import app.meetings.ConnectionState
import app.meetings.RtcpMeetingsClient
import app.meetings.UpdateStatementBinder
import app.meetings.SessionUpdateBinder
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import androidx.compose.foundation.lazy.LazyListScope
import app.state.execute

/**
 * Generic type arguments are erased at runtime, so casts like MutableState<Int> check only the raw
 * type, and a wrong element type fails later, where the value is used.
 */
@Suppress("UNCHECKED_CAST")
class SwitchLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val branch: Int,
) : (Any?) -> Any? {
    /**
     * The meaning of value depends on branch: a row, a statement to bind, a
     * whitelist flag, or nothing used.
     */
    override fun invoke(value: Any?): Any? {
        // Only branch 0 returns a meaningful value, the result of frequentlyContactedItems; all
        // the other branches return Unit.
        return when (branch) {
            // Here value is the lazy list scope the items are emitted into, and the stored fields
            // supply the remaining arguments in order.
            0 -> frequentlyContactedItems(
                first as List<*>,
                second as List<*>,
                third as MutableState<Int>,
                fourth as (Any?) -> Any?,
                fifth as () -> Any?,
                value as LazyListScope
            )
            2 -> {
                val memberType = second as MemberType
                val deviceType = third as DeviceType
                val confId = fourth as String
                val userId = fifth as String
                val statement = value as SqlPreparedStatement
                // Parameters are bound by zero-based index in placeholder order: member type,
                // device type, conference id, user id.
                statement.bindString(0, memberType.value)
                // bindLong takes a Long, so the Int device type value is widened, for example 3
                // becomes 3L.
                statement.bindLong(1, deviceType.value.toLong())
                statement.bindString(2, confId)
                statement.bindString(3, userId)
                Unit
            }
            3 -> {
                val memberType = second as MemberType
                val text = third as String
                val confId = fourth as String
                val userId = fifth as String
                val statement = value as SqlPreparedStatement
                statement.bindString(0, memberType.value)
                // Same layout as branch 2, except the second placeholder gets free text instead of
                // a device type number.
                statement.bindString(1, text)
                statement.bindString(2, confId)
                statement.bindString(3, userId)
                Unit
            }
            4 -> {
                // The map is shared across calls, one call per entry, so it grows until it matches
                // the requested map in size.
                val results = first as HashMap<String, Map<String, JsonElement>>
                val entry = second as Map.Entry<String, String>
                val requested = third as Map<*, *>
                val onComplete = fourth as (Any?) -> Any?
                val listeners = fifth as ArrayList<DataChannelConnection>
                // Here value is the whitelist answer for this entry's ip.
                val isWhiteListed = value as Boolean
                val key = entry.key
                val json = JsonProvider.json
                val ip = entry.value
                val stringSerializer = String.serializer()
                // Writing the same key again replaces the earlier answer, so the size check below
                // counts distinct keys only.
                results[key] = mapOf(
                    "ip" to json.encodeToJsonElement(stringSerializer, ip),
                    "isWhiteListed" to json.encodeToJsonElement(Boolean.serializer(), isWhiteListed)
                )
                // Once every requested entry has an answer, report all of them at once.
                if (requested.size == results.size) {
                    // The whole map is encoded as one JSON object keyed by entry key, each value
                    // an object with ip and isWhiteListed, for example
                    // {"a":{"ip":"x","isWhiteListed":true}}.
                    onComplete(
                        (
                            json.encodeToJsonElement(MapSerializer(stringSerializer, MapSerializer(stringSerializer, JsonElement.serializer())), results)
                        )
                    )
                    // Each connection in the list is disposed with the UNDEFINED state only after
                    // the combined result has been reported.
                    for (listener in listeners) {
                        listener.dispose(ConnectionState.UNDEFINED)
                    }
                }
                Unit
            }
            else -> {
                // Any branch value other than 0, 2, 3 or 4, including 1, takes this path.
                val client = first as RtcpMeetingsClient
                val confId = second as String
                val rtcpMeetingsMember = third as RTCPMeetingsMember
                // Both join times may be null and are passed unchanged into whichever write
                // follows.
                val firstJoinedTime = fourth as Long?
                val joinedTime = fifth as Long?

                val memberDao = client.memberDao
                val userId = rtcpMeetingsMember.rtcpUserId
                val deviceType = rtcpMeetingsMember.deviceType
                val role = rtcpMeetingsMember.role
                val memberType = rtcpMeetingsMember.memberType
                val name = rtcpMeetingsMember.getName()
                // This existence query decides between updating the stored row and inserting a new
                // one.
                val memberExists = memberDao.isPresent(confId, userId)
                val driver = memberDao.driver
                // executeAsOne expects exactly one result row, and the cast assumes that row maps
                // to a Boolean.
                if (memberExists.executeAsOne() as Boolean) {
                    // Name and device type are only written when they are known.
                    if (name != null && name != "unknown" && name.length > 0 && deviceType != DeviceType.UNKNOWN) {
                        // The four updates differ only in whether name and deviceType are written.
                        // A name counts only if it is non-null, non-empty and not the literal
                        // "unknown", and a device type counts unless it is UNKNOWN. Each update
                        // touches only the row with viewType 'user' for this conference and user.
                        driver.execute(
                            313138556,
                            "UPDATE MeetingsMemberEntity SET name = ?, memberType = ?, audioEnabled = ?, enableAudioRestricted = ?, enableVideoRestricted = ?, videoEnabled = ?, role = ?, deviceType = ?, firstJoinedTime = ?, joinedTime = ? WHERE confId = ? AND userId = ? AND viewType = 'user'",
                            SessionUpdateBinder(
                                name,
                                memberDao,
                                memberType,
                                rtcpMeetingsMember.audioEnabled,
                                rtcpMeetingsMember.enableAudioRestricted,
                                rtcpMeetingsMember.enableVideoRestricted,
                                rtcpMeetingsMember.videoEnabled,
                                role,
                                deviceType,
                                firstJoinedTime,
                                joinedTime,
                                confId,
                                userId
                            )
                        )
                        // Each write is followed by notifyQueries with the same identifier as its
                        // execute call, so listeners for the emitted query keys are told the table
                        // changed.
                        memberDao.notifyQueries(313138556, QueryKeysEmitter(9))
                    } else if (name != null && name != "unknown" && name.length > 0) {
                        // A usable name but an UNKNOWN device type, so the stored deviceType is
                        // left unchanged.
                        driver.execute(
                            -2798036,
                            "UPDATE MeetingsMemberEntity SET name = ?, memberType = ?, audioEnabled = ?, enableAudioRestricted = ?, enableVideoRestricted = ?, videoEnabled = ?, role = ?, firstJoinedTime = ?, joinedTime = ? WHERE confId = ? AND userId = ? AND viewType = 'user'",
                            MemberStatementBinder(
                                name,
                                memberDao,
                                memberType,
                                rtcpMeetingsMember.audioEnabled,
                                rtcpMeetingsMember.enableAudioRestricted,
                                rtcpMeetingsMember.enableVideoRestricted,
                                rtcpMeetingsMember.videoEnabled,
                                role,
                                firstJoinedTime,
                                joinedTime,
                                confId,
                                userId
                            )
                        )
                        memberDao.notifyQueries(-2798036, QueryKeysEmitter(10))
                    } else if (deviceType != DeviceType.UNKNOWN) {
                        // No usable name but a known device type, so the stored name is kept.
                        driver.execute(
                            1706472209,
                            "UPDATE MeetingsMemberEntity SET memberType = ?, audioEnabled = ?, enableAudioRestricted = ?, enableVideoRestricted = ?, videoEnabled = ?, role = ?, deviceType = ?, firstJoinedTime = ?, joinedTime = ? WHERE confId = ? AND userId = ? AND viewType = 'user'",
                            MemberStatementBinder(
                                memberDao,
                                memberType,
                                rtcpMeetingsMember.audioEnabled,
                                rtcpMeetingsMember.enableAudioRestricted,
                                rtcpMeetingsMember.enableVideoRestricted,
                                rtcpMeetingsMember.videoEnabled,
                                role,
                                deviceType,
                                firstJoinedTime,
                                joinedTime,
                                confId,
                                userId
                            )
                        )
                        memberDao.notifyQueries(1706472209, MembersEmitter(2))
                    } else {
                        // Neither value is usable, so both the stored name and the stored
                        // deviceType stay as they are.
                        driver.execute(
                            1604250113,
                            "UPDATE MeetingsMemberEntity SET memberType = ?, audioEnabled = ?, enableAudioRestricted = ?, enableVideoRestricted = ?, videoEnabled = ?, role = ?, firstJoinedTime = ?, joinedTime = ? WHERE confId = ? AND userId = ? AND viewType = 'user'",
                            UpdateStatementBinder(
                                memberDao,
                                memberType,
                                rtcpMeetingsMember.audioEnabled,
                                rtcpMeetingsMember.enableAudioRestricted,
                                rtcpMeetingsMember.enableVideoRestricted,
                                rtcpMeetingsMember.videoEnabled,
                                role,
                                firstJoinedTime,
                                joinedTime,
                                confId,
                                userId
                            )
                        )
                        memberDao.notifyQueries(1604250113, QueryKeysEmitter(18))
                    }
                    // This guest check runs only on the update path; when it returns true,
                    // unsetGuestFlag is called with false for this member.
                    if (memberDao.isGuestMember(confId, userId).executeAsOne() as Boolean) {
                        memberDao.unsetGuestFlag(confId, userId, false)
                    }
                } else {
                    // Unlike the update path, a new row stores name and deviceType as given, even
                    // when they are null, "unknown" or UNKNOWN. The current time comes from
                    // client.currentTime, cast to Number so that any numeric result converts to
                    // Long.
                    client.memberDao.insertMember(
                        confId,
                        rtcpMeetingsMember.rtcpUserId,
                        rtcpMeetingsMember.getName(),
                        rtcpMeetingsMember.viewType,
                        rtcpMeetingsMember.memberType,
                        rtcpMeetingsMember.role,
                        rtcpMeetingsMember.audioEnabled,
                        rtcpMeetingsMember.enableAudioRestricted,
                        rtcpMeetingsMember.enableVideoRestricted,
                        rtcpMeetingsMember.videoEnabled,
                        rtcpMeetingsMember.speaking,
                        (client.currentTime.invoke() as Number).toLong(),
                        0,
                        9999,
                        rtcpMeetingsMember.stageStreamId,
                        rtcpMeetingsMember.gridStreamId,
                        null,
                        firstJoinedTime,
                        joinedTime,
                        null,
                        rtcpMeetingsMember.deviceType
                    )
                }
                Unit
            }
        }
    }
}
