/*
 * Lays out the video player: an outer box holds a centred, aspect-ratio-sized AndroidView whose
 * TextureView comes from PlayerCallback kind 0. The inner box's window bounds are published into
 * cueState. Media is prepared again only when its keys change, and a Unit-keyed effect installs
 * the kind 1 callback.
 */
package app.player2

import android.content.Context
import android.net.Uri
import android.view.TextureView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.viewinterop.AndroidView

/**
 * All-zero defaults used as the initial values of PlayerState's position and size.
 */
val emptyPosition = PlaybackPosition(0L, 0L, 0L, 0.0)
val emptyVideoSize = VideoSize(0, 0, 0, 0.0f)

/**
 * Covers the casts of PlayerCallback, typed (Any?) -> Any?, to the factory and effect function
 * types.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun VideoPlayer(
    playerState: PlayerState,
    mediaUri: Uri,
    controllerHolder: Modifier,
    startingPositionMs: Int? = null,
    additionalHeaders: Map<String, String>? = null,
    isBehindLiveWindow: Boolean = true,
    contentScale: ContentInfoSource = ContentInfoSource.Fit,
) {
    Box(modifier = controllerHolder) {
        val coordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
        // Publish the bounds of the video area
        playerState.cueState.value = remember(coordinates.value) { coordinates.value?.boundsInWindow() }

        Box(modifier = Modifier
            .onGloballyPositioned { coordinates.value = it }
            .align(Alignment.Center)
            .aspectRatio(playerState.videoSizeView.value.let {
                // Dimensions below 1 become 1, so the ratio never divides by zero: the empty 0x0
                // size gives 1, while 1920x1080 gives about 1.78.
                val width = it.width.toFloat()
                val height = it.height.toFloat()

                (if (width < 1.0f) 1.0f else width) / (if (height < 1.0f) 1.0f else height)
            })
        ) {
            AndroidView(
                factory = remember(playerState) { PlayerCallback(0, playerState) } as (Context) -> TextureView,
                update = {},
            )
        }
    }

    // The two constant 0L keys never change, so only the four real arguments decide when
    // prepareMedia runs again.
    remember(mediaUri, startingPositionMs, additionalHeaders, isBehindLiveWindow, 0L, 0L) {
        playerState.player.prepareMedia(
            mediaUri,
            startingPositionMs,
            additionalHeaders ?: emptyMap(),
            isBehindLiveWindow,
            0L,
        )
    }

    // Keyed on Unit, this runs once while the composable stays in composition.
    DisposableEffect(
        Unit,
        remember(playerState) { PlayerCallback(1, playerState) } as DisposableEffectScope.() -> DisposableEffectResult,
    )
}
