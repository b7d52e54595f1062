/*
 * Pairs an integer icon value with the color it is drawn in.
 */
package com.belrobex.tv.meetings.ui.compose.entity

import androidx.compose.ui.graphics.Color

data class SubIcon(val icon: Int, val color: Color)
