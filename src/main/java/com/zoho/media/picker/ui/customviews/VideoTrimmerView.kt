/*
 * Hosts a Compose trimmer inside a classic Android view. Content invokes the composable held in
 * contentState, which init sets to TrimmerContent. That composable builds or restores a
 * ComposeState from TrimmerStateFactory and hands it to TrimmerLayout. The duration and position
 * setters write into that state and call refresh; before first composition V_trimmerStateRef is
 * null, so only totalDuration is kept for the factory.
 */
package com.zoho.media.picker.ui.customviews

import app.camera2.ClipActionHandler
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.compose.foundation.layout.d_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import borders.BorderUtils
import dimens.Spacing
import g1.o_2
import g1.s_2
import pickerviews.ButtonContent
import components.ComposeState
import trimmer.ContentBlock
import trimmer.TrimmerStateFactory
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
    var timelineState: ClipActionHandler? = null

    init {
        contentState.value = {
            TrimmerContent()
        }
        if (isAttachedToWindow) {
            c()
        }
    }

    @Composable
    fun TrimmerContent() {

        // rememberSaveable restores through ComposeState.Saver, and the factory runs only when
        // nothing is saved, so later property changes don't reach an existing state.
        val trimmerStateRef = rememberSaveable(
            saver = ComposeState.Saver,
            key = toString(),
            init = TrimmerStateFactory(totalDuration, minDuration, maxDuration, trimStart, trimEnd)
        )
        // Exposed so the setters below can reach the composed state.
        V_trimmerStateRef = trimmerStateRef

        TrimmerLayout(
            V_trimmerStateRef!!,
            d_2.c,
            null,
            Spacing(8),
            BorderUtils.border(2f, s_2.b),
            BorderUtils.border(2f, o_2.e(0xFFFFD700)),
            ButtonContent(this),
            ContentBlock(1, this)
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
