package com.belrobex.tv.meetings.ui.compose.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import com.belrobex.tv.ui.compose.resources.LightOnPrimary

/**
 * A side stage tile's spotlight badge icon, the same 20-sized drawable as the main stage's.
 */
@Composable
internal fun BoxScope.SubStageSpotlightIcon() {
    Icon(
        painterResource(2131231071),
        "spotlight_icon",
        Modifier.size(20.dp).align(Alignment.Center),
        LightOnPrimary,
    )
}
