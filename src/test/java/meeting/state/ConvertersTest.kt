/*
 * Checks Converters' parse functions against the enums they read. Every member's stored value must
 * parse back to that member, and values that no member holds must give each parser's fallback
 * member.
 */
package meeting.state

import app.meeting.model.DeviceType
import app.meeting.model.MediaType
import app.meeting.model.MemberType
import app.meeting.model.ParticipantRole
import app.meeting.model.ViewType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConvertersTest {
    /** The members and requests tables store each enum's value; reading a row parses it back. */
    @Test
    fun storedValuesParseBackToTheSameMember() {
        ParticipantRole.values().forEach { assertEquals(it, Converters.parseParticipantRole(it.value)) }
        MemberType.values().forEach { assertEquals(it, Converters.parseAudioState(it.value)) }
        ViewType.values().forEach { assertEquals(it, Converters.parseSourceType(it.value)) }
        // DeviceType's stored value is an Int code, so platformFromCode takes numbers rather than
        // text.
        DeviceType.values().forEach { assertEquals(it, Converters.platformFromCode(it.value)) }
        MediaType.values().forEach { assertEquals(it, Converters.parseWaitingRoomState(it.value)) }
    }

    /**
     * Each value below is held by no member of its enum, so it gives that parser's fallback: NONE,
     * SILENT, USER or UNKNOWN.
     */
    @Test
    fun unknownValuesFallBack() {
        assertEquals(ParticipantRole.NONE, Converters.parseParticipantRole("call_primary_admin"))
        assertEquals(MemberType.SILENT, Converters.parseAudioState("Active"))
        assertEquals(ViewType.USER, Converters.parseSourceType("whiteboard"))
        assertEquals(DeviceType.UNKNOWN, Converters.platformFromCode(7))
    }
}
