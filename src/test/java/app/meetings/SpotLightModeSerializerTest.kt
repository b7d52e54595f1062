/*
 * Checks SpotLightModeSerializer's decoding into MemberRestrictions. Flags absent from the JSON
 * decode as false, nulls are accepted where present, and a missing userIds key throws.
 */
package app.meetings

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SpotLightModeSerializerTest {
    @Test
    fun optionalFlagsDefaultToFalseAndAMissingRequiredKeyFails() {
        val restrictions = Json.decodeFromString(
            SpotLightModeSerializer,
            """{"actionUserId":"host","restrictSpeakersVideo":true,"time":5,"userIds":["a",null]}""",
        )
        // The two falses are the absent flags and the true is restrictSpeakersVideo; the null
        // inside userIds is kept, hence the cast.
        assertEquals(MemberRestrictions("host", false, false, true, 5, listOf("a", null) as List<String>), restrictions)

        // time is required even though it may be null, while userIds may not be left out either.
        Json.decodeFromString(SpotLightModeSerializer, """{"actionUserId":null,"time":null,"userIds":null}""")
        // Only userIds is absent here, so it is that key that makes the decode throw.
        assertThrows(MissingFieldException::class.java) {
            Json.decodeFromString(SpotLightModeSerializer, """{"actionUserId":"host","time":5}""")
        }
    }
}
