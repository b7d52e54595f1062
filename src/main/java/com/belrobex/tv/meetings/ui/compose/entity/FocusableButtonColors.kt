/*
 * Holds the background and content colors a button uses when unfocused and when focused.
 */
package com.belrobex.tv.meetings.ui.compose.entity

import androidx.compose.ui.graphics.Color

data class FocusableButtonColors(
    val defaultBackgroundColor : Color,

    val defaultContentColor : Color,

    val onFocusBackgroundColor : Color,

    val onFocusContentColor : Color
)
