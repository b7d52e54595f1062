/*
 * Draws a short vertical rule with 8 dp of space on each side. The three parts are bare siblings,
 * so they line up side by side only inside a caller's Row.
 */
@file:JvmName("DividerKt")

package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belrobex.tv.ui.compose.resources.textStrong

/**
 * Draws a line between two spacers that are both built with the same value of 8.
 */
@Composable
fun Divider() {
    val spacing = 8
    val modifier = Modifier
    Spacer(modifier.width(spacing.dp))
    // A height of 16 minus 2 dp of padding at top and bottom leaves 12 dp of line. The whole group
    // is 8 + 3 + 8 = 19 dp wide.
    VerticalDivider(modifier.height(16.dp).padding(vertical = 2.dp).width(3.dp), color = textStrong)
    Spacer(modifier.width(spacing.dp))
}
