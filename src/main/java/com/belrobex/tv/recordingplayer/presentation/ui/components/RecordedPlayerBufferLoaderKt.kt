/*
 * Wraps a fixed content lambda in AnimatedVisibility, so a change in visibility fades in or out
 * instead of switching at once.
 */
@file:JvmName("RecordedPlayerBufferLoaderKt")

package com.belrobex.tv.recordingplayer.presentation.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable

/**
 * Fades the buffering spinner in and out with visible.
 */
@Composable
fun RecordedPlayerBufferLoader(visible: Boolean) {
    // When visible turns false, the content stays composed until the fade-out has finished.
    AnimatedVisibility(
        visible,
        enter = fadeIn(),
        exit = fadeOut(),
        content = RecordedPlayerBufferLoaderSingletons.`lambda$_407826611`,
    )
}
