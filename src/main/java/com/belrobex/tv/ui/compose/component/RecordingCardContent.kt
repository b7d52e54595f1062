package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.belrobex.tv.domain.entity.Recordings

/**
 * A recording's card in its compiled form, with the composer and changed flags passed by hand, as
 * DispatchingFunction3 calls it; the card takes no click action there.
 */
@Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
internal fun recordingCardContent(recording: Recordings, scope: ColumnScope, composer: Composer, changed: Int) {
    val content: @Composable () -> Unit = { RecordingCard(recording = recording, onClick = {}) }
    (content as (Composer, Int) -> Unit)(composer, changed)
}
