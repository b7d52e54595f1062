/*
 * Pairs two vector images, one for the on state and one for the off state.
 */
package com.belrobex.tv.meetings.ui.compose.entity

import androidx.compose.ui.graphics.vector.ImageVector

data class OnOffIcons(val on: ImageVector, val off: ImageVector)
