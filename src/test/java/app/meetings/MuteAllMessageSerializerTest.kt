/*
 * Decodes a mute-all conference action from its wire JSON, checks the mapped fields, and encodes
 * it back to the identical text.
 */
package app.meetings

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MuteAllMessageSerializerTest {
    @Test
    fun muteAllMessageReadsItsWireKeysAndLeavesTheFalseFlagOut() {
        val text = """{"conferenceId":"c1","actionUserId":"host","messageTime":7,"audio":{"muted":true},"excludedIds":["u2"],"actionid":"a9"}"""
        // The wire key actionid feeds actionId, and with no unmuteRestricted key present that flag
        // decodes as false.
        val message = Json.decodeFromString(ConferenceActionMessage2.serializer(), text)

        assertTrue(message.audio!!.muted)
        assertFalse(message.unMuteRestricted)
        assertEquals(listOf("u2"), message.excludedIds)
        assertEquals("a9", message.actionId)
        // unmuteRestricted is false, its default, so it is not written back.
        assertEquals(text, Json.encodeToString(ConferenceActionMessage2.serializer(), message))
    }
}
