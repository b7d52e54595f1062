/*
 * Hosts a Compose trimmer inside a classic Android view. Content invokes the composable held in
 * contentState, which init sets to TrimmerContent. That composable builds or restores a
 * ComposeState from the view's duration, bounds and trim values and hands it to TrimmerLayout. The
 * duration and position setters write into that state and call refresh; before first composition
 * V_trimmerStateRef is null, so only totalDuration is kept for the state.
 */
package com.zoho.media.picker.ui.customviews

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import components.ComposeState
import trimmerui.TrimmerLayout

class VideoTrimmerView @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet
) : AbstractComposeView(context, attrSet) {

    private var totalDuration: Long = 0L

    /**
     * These bounds and the trim values are read only when TrimmerContent first creates its state.
     */
    var minDuration: Long = 1L * 1000L
    var maxDuration: Long = 1L * 30L * 1000L

    var trimStart: Long = -1L
    var trimEnd: Long = -1L

    private var trimmerBgImage by mutableStateOf<Bitmap?>(null)
    var V_trimmerStateRef: ComposeState? = null
    val contentState = mutableStateOf<(@Composable () -> Unit)?>(null)
    private var updateTrimmerBg by mutableStateOf(0)
    // Told the kept range when a handle is let go, and whether a handle is being dragged.
    var timelineState: ((Long, Long) -> Unit)? = null
    var isDragHandlePressedListener: ((Boolean) -> Unit)? = null

    init {
        contentState.value = {
            TrimmerContent()
        }
        if (isAttachedToWindow) {
            createComposition()
        }
    }

    @Composable
    fun TrimmerContent() {

        // rememberSaveable restores through ComposeState.Saver, and init runs only when
        // nothing is saved, so later property changes don't reach an existing state.
        val trimmerStateRef = rememberSaveable(
            saver = ComposeState.Saver,
            key = "VideoTrimmerState",
            init = { ComposeState(totalDuration, minDuration, maxDuration, trimStart, trimEnd) }
        )
        // Exposed so the setters below can reach the composed state.
        V_trimmerStateRef = trimmerStateRef

        TrimmerLayout(
            V_trimmerStateRef!!,
            Modifier.fillMaxWidth(),
            timelineState,
            8.dp,
            BorderStroke(2.dp, Color.White),
            BorderStroke(2.dp, Color(0xFFFFD700)),
            { pressed ->
                LaunchedEffect(pressed) { isDragHandlePressedListener?.invoke(pressed) }
                Box(Modifier.fillMaxSize().background(Color(0xFFFFD700)))
            },
            {
                // Read so that setting the same, since redrawn, bitmap again recomposes.
                updateTrimmerBg
                trimmerBgImage?.let {
                    Image(it.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.FillBounds)
                }
            }
        )

    }

    /**
     * Composition starts as soon as the view is attached to a window.
     */
    override val shouldCreateCompositionOnAttachedToWindow: Boolean
        get() {
            return true
        }

    @Composable
    override fun Content() {

        contentState.value?.invoke()

    }

    fun setBackgroundImage(image: Bitmap?) {
        trimmerBgImage = image
        // The counter changes on every call, including when the same Bitmap is set again.
        updateTrimmerBg += 1
    }

    fun setTotalDuration(duration: Long) {
        totalDuration = duration
        V_trimmerStateRef?.let {
            it.durationState.value = duration
            it.refresh()
        }
    }

    fun setVideoCurrentPosition(position: Long) {
        V_trimmerStateRef?.let {
            it.positionState.value = position
            it.refresh()
        }
    }

}
