/*
 * Outlines a view as a rounded rectangle spanning its current width and height, using the corner
 * radius passed in.
 */
package com.belrobex.tv.ui.presenter

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

class RoundedCornerOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(
            Rect(0, 0, view.width, view.height),
            radius
        )
    }
}
