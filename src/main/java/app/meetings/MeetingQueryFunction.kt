/*
 * One Function1 type dispatches on kind to many small callbacks, each casting p0 and target to the
 * types that branch expects. Most branches bind fields of target into a SqlPreparedStatement at
 * fixed parameter indexes. Branch 10 maps a cursor row to an RTCPMeetingsMember. The rest build
 * serial descriptors, put JSON tree elements or render collection items and map entries as text.
 * Because kind and target are fixed at construction, a mismatched pair fails only when invoke
 * runs, with a ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlPreparedStatement
import app.meeting.model.DeviceType
import app.meeting.model.MemberType
import app.meeting.model.ParticipantRole
import app.meeting.model.RTCPMeetingsMember
import app.meeting.model.ViewType
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.TripleSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.internal.AbstractJsonTreeEncoder
import meeting.state.Converters

/**
 * Query binders, cursor mappers and descriptor/string builders, selected by [kind].
 * Some branches reach into kotlinx.serialization internals, hence the file-level suppression.
 */
@OptIn(ExperimentalSerializationApi::class)
class MeetingQueryFunction(
    val kind: Int,
    val target: Any,
) : Function1<Any?, Any?> {
    /**
     * Binder branches return Unit; the others return a value to the caller. Any kind not matched
     * falls to the else branch, which treats p0 as a map entry.
     */
    override fun invoke(p0: Any?): Any? = when (kind) {
        // p0 must be a non-null Long or the cast throws; the result is whatever userStreams
        // returns for that key.
        0 -> (target as app.meetings.DownStreamConnection).userStreams[(p0 as Long)]
        1 -> {
            val self = target as app.meetings.MeetingMembersQuery
            (p0 as SqlPreparedStatement).apply {
                // Indexes start at 0 and must follow the placeholder order in the statement, so
                // confId fills three positions here, with refreshTime third and userId last.
                bindString(0, self.confId)
                bindString(1, self.confId)
                bindLong(2, self.refreshTime)
                bindString(3, self.confId)
                bindString(4, self.userId)
            }
            // Returning Unit keeps the binder within the Function1<Any?, Any?> shape.
            Unit
        }
        2 -> {
            val self = target as app.meetings.MeetingMemberQuery<*>
            (p0 as SqlPreparedStatement).apply {
                bindString(0, self.confId)
                bindString(1, self.userId)
            }
            Unit
        }
        3 -> (p0 as SqlPreparedStatement).bindString(0, (target as app.meetings.MeetingMembersQueries).conferenceId)
        // Does the same as branch 3: conferenceId is the only bound parameter.
        4 -> (p0 as SqlPreparedStatement).bindString(0, (target as app.meetings.MeetingMembersQueries).conferenceId)
        // Does the same as branch 8: confId is bound as the single parameter.
        5 -> (p0 as SqlPreparedStatement).bindString(0, (target as app.meetings.SpotLightMembersQuery).confId)
        6 -> {
            (p0 as SqlPreparedStatement).apply {
                // Here target is cast inside apply, so a wrong target throws only after p0 has
                // already been cast.
                val self = target as app.meetings.MeetingMemberQuery<*>
                bindString(0, self.confId)
                bindString(1, self.userId)
            }
            Unit
        }
        7 -> {
            val self = target as app.meetings.StageMembersQuery<*>
            (p0 as SqlPreparedStatement).apply {
                // conferenceId fills the first three placeholders and timestamp the fourth;
                // reordering these calls changes which value each placeholder receives.
                bindString(0, self.conferenceId)
                bindString(1, self.conferenceId)
                bindString(2, self.conferenceId)
                bindLong(3, self.timestamp)
            }
            Unit
        }
        8 -> {
            val self = target as app.meetings.SpotLightMembersQuery
            (p0 as SqlPreparedStatement).apply { bindString(0, self.confId) }
            Unit
        }
        9 -> {
            (p0 as SqlPreparedStatement).apply {
                val self = target as app.meetings.MeetingMemberQuery<*>
                bindString(0, self.confId)
                bindString(1, self.userId)
            }
            Unit
        }
        10 -> {
            // Columns are read by position 0 through 23, so the selected column order must match
            // these indexes exactly.
            val cursor = p0 as SqlCursor
            val rtcpMeetingId = cursor.getLong(0)
            val conferenceId = cursor.getString(1)
            val did = cursor.getString(2)
            val name = cursor.getString(3)
            // Text columns pass through Converters only when non-null; a NULL stays null here and
            // is replaced by a default in the constructor call.
            val viewType = cursor.getString(4)?.let { Converters.parseSourceType(it) }
            val memberType = cursor.getString(5)?.let { Converters.parseAudioState(it) }
            val role = cursor.getString(6)?.let { Converters.parseParticipantRole(it) }
            // Boolean columns may be null; each null becomes false when passed on below.
            val audioOn = cursor.getBoolean(7)
            val canEnableAudio = cursor.getBoolean(8)
            val canEnableVideo = cursor.getBoolean(9)
            val videoOn = cursor.getBoolean(10)
            val speaking = cursor.getBoolean(11)
            val isInSpotlight = cursor.getBoolean(12)
            val stageTime = cursor.getLong(13)
            val connectedAt = cursor.getLong(14)
            val spotlightTime = cursor.getLong(15)
            val pinVideoStreamId = cursor.getString(16)
            val userVideoStreamId = cursor.getString(17)
            val joinedAt = cursor.getLong(18)
            val leftAt = cursor.getLong(19)
            val updatedAt = cursor.getLong(20)
            val addedAt = cursor.getLong(21)
            // The platform column holds an integer code, narrowed with toInt before conversion; a
            // NULL becomes DeviceType.UNKNOWN.
            val platform = cursor.getLong(22)?.let { Converters.platformFromCode(it.toInt()) }
            // Column 23 is asserted non-null, so a NULL there throws NullPointerException and
            // aborts mapping the row.
            val spotLightUserId = cursor.getString(23)!!
            // A row whose view type, member type and role columns are NULL maps to USER, ACTIVE
            // and PARTICIPANT.
            RTCPMeetingsMember(
                spotLightUserId,
                name,
                viewType ?: ViewType.USER,
                memberType ?: MemberType.ACTIVE,
                role ?: ParticipantRole.PARTICIPANT,
                audioOn ?: false,
                canEnableAudio ?: false,
                canEnableVideo ?: false,
                videoOn ?: false,
                speaking ?: false,
                platform ?: DeviceType.UNKNOWN,
                pinVideoStreamId,
                userVideoStreamId,
                isInSpotlight ?: false,
                true,
                firstJoinedTime = leftAt,
                joinedTime = updatedAt,
            )
        }
        11 -> {
            (p0 as SqlPreparedStatement).apply {
                val self = target as app.meetings.MeetingMemberQuery<*>
                bindString(0, self.confId)
                bindString(1, self.userId)
            }
            Unit
        }
        12 -> {
            (p0 as SqlPreparedStatement).apply {
                val self = target as app.meetings.MeetingMemberQuery<*>
                bindString(0, self.confId)
                bindString(1, self.userId)
            }
            Unit
        }
        13 -> {
            (p0 as SqlPreparedStatement).apply {
                val self = target as app.meetings.MeetingMemberQuery<*>
                bindString(0, self.confId)
                bindString(1, self.userId)
            }
            Unit
        }
        14 -> {
            (p0 as SqlPreparedStatement).apply {
                val self = target as app.meetings.MeetingMembersQuery
                // Uses the same fields as branch 1, but refreshTime is bound first and confId
                // once, for three placeholders in total.
                bindLong(0, self.refreshTime)
                bindString(1, self.confId)
                bindString(2, self.userId)
            }
            Unit
        }
        15 -> {
            (p0 as SqlPreparedStatement).apply {
                val self = target as app.meetings.MeetingMemberQuery<*>
                bindString(0, self.confId)
                bindString(1, self.userId)
            }
            Unit
        }
        16 -> {
            // Look the key up in the primary table first, then in the fallback one.
            val self = target as app.meetings.StringLookup
            // The key may be null. If both tables are null or neither holds the key, the result is
            // null.
            val key = p0 as String?
            self.primaryStrings?.get(key) ?: self.fallbackStrings?.get(key)
        }
        // Replaces any annotations on the descriptor being built with an empty list.
        17 -> {
            (p0 as ClassSerialDescriptorBuilder).annotations = emptyList()
            Unit
        }
        18 -> {
            val index = p0 as Int
            val descriptor = target as SerialDescriptor
            // For element 0 named id with an Int descriptor, this yields "id: kotlin.Int".
            descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
        }
        19 -> {
            val serializer = target as TripleSerializer<*, *, *>
            val builder = p0 as ClassSerialDescriptorBuilder
            // Adding elements in this order gives first, second and third the element indexes 0, 1
            // and 2.
            builder.element("first", serializer.aSerializer.descriptor)
            builder.element("second", serializer.bSerializer.descriptor)
            builder.element("third", serializer.cSerializer.descriptor)
            Unit
        }
        20 -> {
            val encoder = target as AbstractJsonTreeEncoder
            val node = p0 as JsonElement
            // The node is stored under whatever tag is current when this runs.
            encoder.putElement(encoder.currentTag, node)
            Unit
        }
        // The identity check stops a collection that contains itself from recursing; it prints the
        // placeholder instead.
        21 -> if (p0 === target) "(this Collection)" else p0.toString()
        else -> {
            // The same self-reference guard is applied to the key and the value. An entry whose
            // key is the map itself and whose value is 5 renders as (this Map)=5.
            val entry = p0 as Map.Entry<*, *>
            val builder = StringBuilder()
            val key = entry.key
            builder.append(if (key === target) "(this Map)" else key.toString()).append('=')
            val value = entry.value
            builder.append(if (value !== target) value.toString() else "(this Map)").toString()
        }
    }
}
