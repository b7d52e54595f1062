/*
 * Renders ExpireTimer alone in a bare ComponentActivity and reads its texts back from the Compose
 * semantics tree, expecting the label, the countdown string and the unit in that order.
 */
package com.belrobex.tv.ui.compose.screens

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The device-code screen's expiry line: the label, the countdown and its unit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ExpireTimerTest {
    /**
     * Reads each semantics node's Text in the owner's order, descending through plain view groups
     * until a Compose root answers; a tree with no Compose root gives an empty list.
     */
    private fun texts(view: View): List<String> = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(false)
        ?.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()

    @Test
    fun readsTheCountdownInMinutes() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ExpireTimer(expiryIn = mutableStateOf("04:59")) }
        // Idling the main looper lets the composition run before the texts are read.
        ShadowLooper.idleMainLooper()
        // The countdown appears exactly as it was passed in.
        assertEquals(listOf("Code expires in", "04:59", "mins"), texts(activity.window.decorView))
    }
}
