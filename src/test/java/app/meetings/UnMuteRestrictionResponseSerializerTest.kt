package app.meetings

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class UnMuteRestrictionResponseSerializerTest {
    @Test
    fun wireKeysDifferFromThePropertiesAndAFalseRestrictionIsLeftOut() {
        assertEquals("""{"excludedIds":["a"]}""", Json.encodeToString(UnMuteRestrictionResponseSerializer, MuteExclusions(listOf("a"), false)))
        assertEquals(
            """{"excludedIds":null,"unmuteRestricted":true}""",
            Json.encodeToString(UnMuteRestrictionResponseSerializer, MuteExclusions(null, true)),
        )
        val decoded = Json.decodeFromString(UnMuteRestrictionResponseSerializer, """{"excludedIds":["b","c"],"unmuteRestricted":true}""")
        assertEquals(MuteExclusions(listOf("b", "c"), true), decoded)
    }
}
