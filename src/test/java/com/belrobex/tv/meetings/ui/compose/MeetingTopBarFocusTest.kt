/*
 * This Robolectric test renders the meeting top bar with its controls drawer closed and touch mode
 * off, as on a TV, then checks that focus lands where expected. Most arguments to
 * MeetingTopBarWithControls are fixed lambdas. The drawer state and both focus requesters are
 * remembered inside setContent, so they survive recomposition.
 */
package com.belrobex.tv.meetings.ui.compose

import android.os.Looper
import java.time.Duration
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.test.platform.app.InstrumentationRegistry
import app.meeting.model.MemberType
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The meeting's top bar, shown by a remote key while the controls drawer is closed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MeetingTopBarFocusTest {
    @Test
    fun shownTopBarTakesTheRemotesFocusOnItsMicButton() {
        // A TV has no touch screen.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // setup takes the activity through create, start and resume, so setContent can compose at
        // once.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var micFocused = false
        activity.setContent {
            val drawerState = rememberDrawerState(DrawerValue.Closed)
            val mic = remember { FocusRequester() }
            val controls = remember { FocusRequester() }
            MeetingTopBarWithControls(
                { "Weekly sync" }, { "00:01" }, { error("no stage") }, { false }, { true }, { false }, { false }, { "2" },
                mutableStateOf(false), { false }, { drawerState }, { mic }, { controls }, { Color.White }, { Color.White },
                { "Leave" }, {}, {}, {}, {}, {}, { micFocused = micFocused || it }, {}, MemberType.ACTIVE, { true }, {}
            )
        }
        // This runs the main looper's tasks, including delayed ones due within a second, so any
        // deferred focus request has run before the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(micFocused)
    }
}
