/*
 * Records one drawn stroke with its brush settings, path and creation time.
 */
package app.picker

import android.graphics.Paint
import android.graphics.Path

data class DrawPath(val type: BrushType, val color: Int?,val alpha:Int?, val cap:Paint.Cap, val stroke: Float, val path: Path, val time: Long = System.currentTimeMillis())
