package com.belrobex.tv.recordingplayer.presentation.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belrobex.tv.ui.compose.resources.LightOnPrimary

/**
 * The composable lambdas the compiled program kept as singletons, under their own name so they do
 * not clash with the ComposableSingletons class the Compose compiler writes for this file.
 */
object RecordedPlayerBufferLoaderSingletons {
    internal val `lambda$_407826611`: @Composable AnimatedVisibilityScope.() -> Unit = {
        bufferLoaderContent()
    }

    /**
     * A column that fills the player, takes no focus and centres the 64-sized spinner.
     */
    @Composable
    private fun bufferLoaderContent() {
        Column(
            Modifier.fillMaxSize().focusable(false),
            Arrangement.Center,
            Alignment.CenterHorizontally,
        ) {
            CircularProgressIndicator(Modifier.size(64.dp), LightOnPrimary, 2.dp)
        }
    }
}
