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
 * The main stage tile's spotlight badge icon. It has a fixed 20 size and does not read the
 * badge's constraints.
 */
@Composable
fun BoxScope.SpotlightIcon() {
    Icon(
        painterResource(2131231071),
        "spotlight_icon",
        Modifier.size(20.dp).align(Alignment.Center),
        LightOnPrimary,
    )
}
