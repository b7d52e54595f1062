/*
 * Shows a base photo fit-centered in the view and lets the user draw on it with marker,
 * highlighter, eraser and blur brushes. Touches are mapped through the inverse view matrix into
 * image pixels and smoothed into currentPath. On release they are stored as DrawPath records in
 * brushStrokes or blurStrokes and in history. Each draw rebuilds the picture: blur strokes cut
 * away the base so maskBitmap shows through, then brush strokes are replayed into canvasBitmap,
 * which is laid on top. Paint widths are the stored widths divided by scale, so strokes keep their
 * on-screen size, and baseBitmap and maskBitmap must both be set before drawing or calling
 * getFinalBitmap.
 */
package com.zoho.media.picker.ui.customviews

import app.permissions.dpToPx
import app.picker.BrushType
import app.picker.DrawPath
import app.picker.EditActionListener
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.applyCanvas
import java.util.Stack

class ZPaintView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * Holds brush strokes in image coordinates apart from the base, so eraser strokes drawn with
     * CLEAR remove only earlier strokes and never the photo.
     */
    lateinit var canvasBitmap: Bitmap
    /**
     * Writes into canvasBitmap; drawBaseImage clears and refills it on every draw.
     */
    lateinit var drawCanvas: Canvas

    var baseBitmap: Bitmap? = null
    var maskBitmap: Bitmap? = null

    private var editActionListener: EditActionListener? = null
    private var imageUpdateListener: ((Bitmap) -> Unit)? = null

    /**
     * Set when a stroke is committed or a clear asks for it; the next draw then passes a fresh
     * composite to imageUpdateListener and resets the flag.
     */
    private var pendingNotify = false
    private var eraseMode = false

    // ---------- Paints ----------

    private val brushPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeJoin = Paint.Join.ROUND
    }

    private val bitmapPaint = Paint()
    /**
     * Replays committed blur strokes: DST_OUT removes base pixels under the path so the mask drawn
     * afterwards fills the hole. Its width is set per stroke just before each drawPath.
     */
    private val eraserPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        strokeWidth = dpToPx(15)
        style = Paint.Style.STROKE
        isAntiAlias = true
        isFilterBitmap = true
        isDither = true
    }

    /**
     * Draws the blur stroke still in progress with the same cutting effect, and later draws
     * maskBitmap in DST_ATOP mode; its xfermode is switched between these uses, so the order of
     * those assignments matters.
     */
    private val blurPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        strokeWidth = dpToPx(15)
        style = Paint.Style.STROKE
        isAntiAlias = true
        isFilterBitmap = true
        isDither = true
    }

    private val currentPath = Path()

    init {
        PointF(0f, 0f)
    }

    private var scale = 1f
    private val clearMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val dstAtopMode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
    private val dstOutMode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    /**
     * Committed marker, highlighter and eraser strokes, replayed in order on each draw.
     */
    private val brushStrokes = Stack<DrawPath>()
    /**
     * Committed blur strokes; they act on the base image rather than on canvasBitmap.
     */
    private val blurStrokes = Stack<DrawPath>()
    /**
     * Every committed stroke of either kind, in commit order; only whether it is empty is reported
     * to editActionListener.
     */
    private val history = Stack<DrawPath>()
    private val redoStack = Stack<DrawPath>()

    /**
     * Maps image pixels to view pixels; it is built in drawBaseImage and inverted in onTouchEvent.
     * Until the first draw it is the identity.
     */
    private val viewMatrix = Matrix()

    var activeBrush: BrushType = BrushType.MARKER
        private set

    /**
     * Widths in view pixels before scaling, keyed by brush; the paints get these values divided by
     * scale.
     */
    val brushWidths = linkedMapOf(
        BrushType.MARKER to dpToPx(6),
        BrushType.HIGHLIGHTER to dpToPx(15),
        BrushType.ERASER to dpToPx(15),
        BrushType.BLUR to dpToPx(15)
    )

    // ---------- Init ----------

    init {
        updateBrushPaint()
        // Fixed at 600 by 800 pixels and drawn at the image origin under the view matrix, so it
        // scales and moves with the base.
        canvasBitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
        drawCanvas = Canvas(canvasBitmap)
    }

    /**
     * Each branch throws if brushWidths lacks the key; all four keys are present from
     * construction.
     */
    fun getBrushWidth(brush: BrushType): Float = when (brush) {
        BrushType.MARKER -> brushWidths[BrushType.MARKER]!!
        BrushType.HIGHLIGHTER -> brushWidths[BrushType.HIGHLIGHTER]!!
        BrushType.ERASER -> brushWidths[BrushType.ERASER]!!
        BrushType.BLUR -> brushWidths[BrushType.BLUR]!!
    }

    /**
     * The marker is opaque with round caps, and every other brush gets alpha 70 and butt caps.
     * With the MARKER width at 12 and scale 0.5, the stroke width is 24 image pixels, which shows
     * as 12 on screen.
     */
    fun updateBrushPaint() {
        brushPaint.apply {
            alpha = if (activeBrush == BrushType.MARKER) 255 else 70
            isAntiAlias = true
            isDither = true
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap =
                if (activeBrush == BrushType.MARKER) Paint.Cap.ROUND else Paint.Cap.BUTT
            strokeWidth = getBrushWidth(activeBrush) / scale
            xfermode = null
        }
    }

    fun getCurrentStrokeWidth(): Float {
        return brushWidths[activeBrush]!!
    }

    private var startX = 0f
    private var startY = 0f

    private var previousX = 0f
    private var previousY = 0f

    // Last touch point, used as the control point of the next quad segment
    private var prevPointX = -1f
    private var prevPointY = -1f

    private val points = ArrayList<Pair<PointF, PointF>>()

    /**
     * Builds the same composite as drawBaseImage at the base's own size, with no view matrix: the
     * base, then the blur cuts, then the mask in DST_ATOP, then canvasBitmap on top. Each call
     * returns a new bitmap.
     */
    fun getFinalBitmap(): Bitmap {
        val base = baseBitmap!!
        val bitmap = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        return try {
            val strokes = blurStrokes
            bitmap.applyCanvas {
                drawBitmap(base, 0f, 0f, null)
                blurPaint.xfermode = dstOutMode
                for (it in strokes) {
                    eraserPaint.strokeWidth = it.stroke
                    drawPath(it.path, eraserPaint)
                }
                // The blur stroke still being drawn is included so the result matches the screen.
                if (activeBrush == BrushType.BLUR) {
                    drawPath(currentPath, blurPaint)
                }
                blurPaint.xfermode = dstAtopMode
                blurPaint.maskFilter = null
                blurPaint.run {
                    drawBitmap(maskBitmap!!, 0f, 0f, this)
                }
                drawBitmap(canvasBitmap, 0f, 0f, null)
            }
        } catch (e: Exception) {
            bitmap.recycle()
            bitmap
        }
    }

    // ---------- Drawing ----------

    private fun drawBaseImage(
        canvas: Canvas,
        source: Bitmap
    ) {
        // Fits the image inside the view and centers it. For a 1080 by 1920 view and a 2000 by
        // 2000 image the factors are 0.54 and 0.96, so 0.54 wins. The width padding is 0, and the
        // height padding is (1920 − 1080) / 2 = 420, or about 777.8 in image pixels.
        val localViewWidth = width.toFloat()
        val localViewHeight = height.toFloat()
        val localImageWidth = source.width.toFloat()
        val localImageHeight = source.height.toFloat()
        val localScaleFactorWidth = localViewWidth / localImageWidth
        val localScaleFactorHeight = localViewHeight / localImageHeight
        val localScaleFactor = minOf(localScaleFactorWidth, localScaleFactorHeight)
        val localDeltaWidth = width - (localScaleFactor * localImageWidth)
        val localPaddingX = localDeltaWidth / 2f
        val localUnScaledPaddingX = localPaddingX / localScaleFactor
        val localDeltaHeight = height - (localScaleFactor * localImageHeight)
        val localPaddingY = localDeltaHeight / 2f
        val localUnScaledPaddingY = localPaddingY / localScaleFactor
        // Paint widths depend on scale, so they are recomputed only when the fit changes.
        if (scale != localScaleFactor) {
            scale = localScaleFactor
            updateBrushPaint()
            blurPaint.strokeWidth = getBrushWidth(BrushType.BLUR) / scale
        }
        PointF(
            localUnScaledPaddingX,
            localUnScaledPaddingY
        )
        viewMatrix.reset()
        canvas.save()
        // Calling preScale and then preTranslate applies the translation first. An image point
        // therefore moves by the unscaled padding and is then scaled, landing 420 view pixels down
        // in the example above.
        viewMatrix.preScale(localScaleFactor, localScaleFactor)
        viewMatrix.preTranslate(localUnScaledPaddingX, localUnScaledPaddingY)
        canvas.setMatrix(viewMatrix)
        canvas.drawBitmap(source, 0f, 0f, bitmapPaint)
        blurPaint.xfermode=dstOutMode
        // Blur strokes cut the base first. The mask drawn next in DST_ATOP fills only where base
        // pixels were removed, keeps the base color elsewhere, and takes its alpha from the mask.
        for(it in blurStrokes){
            eraserPaint.strokeWidth= it.stroke
            canvas.drawPath(it.path,eraserPaint)
        }
        if(activeBrush==BrushType.BLUR){
            canvas.drawPath(currentPath,blurPaint)
        }
        blurPaint.xfermode=dstAtopMode
        blurPaint.maskFilter = null
        blurPaint.run {
            canvas.drawBitmap(maskBitmap!!,0f,0f,this)
        }
        blurPaint.xfermode=null
        // canvasBitmap is cleared and every stroke is replayed, so a change to brushStrokes shows
        // on the next draw.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        strokePaint.xfermode = null
        val localClearMode= clearMode
        brushStrokes.forEach {
            // strokePaint is shared across strokes: alpha and color are set only when the stroke
            // has them, otherwise the previous stroke's values carry over.
            strokePaint.apply {
                xfermode = if (it.type == BrushType.ERASER) localClearMode else null
                strokeWidth = it.stroke
                strokeCap = it.cap
                style = Paint.Style.STROKE
                it.alpha?.let(::setAlpha)
                it.color?.let(::setColor)
            }
            drawCanvas.drawPath(it.path, strokePaint)
        }
        // For brush types the live stroke goes onto canvasBitmap; a live blur stroke was already
        // drawn on the base above.
        if (activeBrush != BrushType.BLUR) {
            if (activeBrush == BrushType.ERASER) {
                brushPaint.xfermode = localClearMode
            } else {
                brushPaint.xfermode = null
            }
            drawCanvas.drawPath(currentPath, brushPaint)
        }
        canvas.drawBitmap(canvasBitmap, 0f, 0f, bitmapPaint)
        canvas.restore()
        // Notification runs inside the draw, after the frame is composed, and builds a full-size
        // bitmap through getFinalBitmap.
        if (pendingNotify)
            imageUpdateListener?.invoke(getFinalBitmap())
        pendingNotify = false
    }

    /**
     * Nothing is drawn until baseBitmap is set.
     */
    override fun onDraw(canvas: Canvas) = baseBitmap?.let { source->
        drawBaseImage(canvas,source)

    } ?: Unit


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        baseBitmap?.let {
            // Sets scale ahead of the first draw so brush widths match the new size; drawBaseImage
            // recomputes it as well.
            scale = minOf(w.toFloat() / it.width, h.toFloat() / it.height)
            updateBrushPaint()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Raw view coordinates are kept in previousX and previousY, while x and y below are mapped
        // into image pixels by the inverted view matrix.
        val mapped = floatArrayOf(event.x, event.y)

        previousX=event.x
        previousY=event.y
        Matrix().let {
            viewMatrix.invert(it)
            it.mapPoints(mapped)
        }
        val x = mapped[0]
        val y = mapped[1]

        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                prevPointX = x; prevPointY = y
                currentPath.reset()
                currentPath.moveTo(x, y)
                startX = x
                startY =y
                points.add(
                    PointF(startX,startY) to PointF(
                        (startX + previousX) / 2f,
                        (startY + previousY) / 2f
                    )
                )
                true
            }

            // Each move adds a quadratic segment whose control point is the last touch and whose
            // end lies halfway to the new one, so the path bends smoothly through midpoints.
            // Moving from (10,10) to (20,30) gives control (10,10) and end (15,20).
            MotionEvent.ACTION_MOVE -> {
                points.add(
                    PointF(x,y) to PointF(
                        (x + previousX) / 2f,
                        (y + previousY) / 2f
                    )
                )
                startX=previousX
                startY=previousY
                currentPath.quadTo(
                    prevPointX, prevPointY,
                    (x + prevPointX) / 2f,
                    (y + prevPointY) / 2f
                )
                prevPointX = x
                prevPointY = y
                invalidate()
                true
            }

            MotionEvent.ACTION_UP -> {
                points.clear()
                // Closes the path from the last midpoint to the release point.
                currentPath.lineTo(x, y)

                // Path(currentPath) copies the geometry because currentPath is reset below. Blur
                // strokes record blurPaint's cap and width, with no alpha or color.
                if (activeBrush == BrushType.BLUR) {
                    blurPaint.run {
                        DrawPath(
                            type = BrushType.BLUR,
                            cap = strokeCap,
                            stroke = strokeWidth,
                            path = Path(currentPath),
                            alpha = null,
                            color = null,
                            time = System.currentTimeMillis()
                        )
                    }.let {
                        blurStrokes.apply {
                            add(size,it)
                        }
                        history.add(it)
                    }
                } else {
                    // In erase mode activeBrush is ERASER, so this record replays with CLEAR mode.
                    brushPaint.run {
                        DrawPath(
                            type = activeBrush,
                            alpha = alpha,
                            color = color,
                            cap = strokeCap,
                            stroke = strokeWidth,
                            path = Path(currentPath),
                            time = System.currentTimeMillis()
                        )
                    }.let {
                        brushStrokes.add(it)
                        history.add(it)
                    }
                    if(editActionListener!=null){
                        brushStrokes.isEmpty()
                    }
                }
                // With a stroke committed there is something to undo; the listener also hears
                // whether a redo is still possible.
                if(brushStrokes.isEmpty().not()||blurStrokes.isEmpty().not()){
                    editActionListener?.onEditActionsChanged(history.isNotEmpty(), redoStack.isNotEmpty())
                }
                currentPath.reset()
                invalidate()
                // Set after invalidate; the flag is read during the draw that invalidate
                // schedules.
                pendingNotify = true
                true
            }

            else -> false
        }
    }

    // ---------- Public API ----------

    fun setBrush(brush: BrushType) {
        // Leaves erase mode first, so the brush restored there is immediately replaced by brush.
        setEraseMode(false)
        activeBrush = brush
        brushWidths
    .run {
        // BLUR changes only blurPaint's width. Any other brush sets brushPaint: MARKER gets alpha
        // 255, round caps and its own width, and anything else gets alpha 70, butt caps and the
        // HIGHLIGHTER width.
        if (activeBrush != BrushType.BLUR) {
            brushPaint.apply {
                if (activeBrush == BrushType.MARKER) {
                    alpha = 255
                    style = Paint.Style.STROKE
                    strokeCap = Paint.Cap.ROUND
                    strokeWidth =
                        (brushWidths[BrushType.MARKER]!! / scale)
                    colorFilter=null
                } else {
                    style = Paint.Style.STROKE
                    alpha=70
                    strokeWidth =
                        (brushWidths[BrushType.HIGHLIGHTER]!! / scale)
                    strokeCap = Paint.Cap.BUTT
                    colorFilter=null

                }
            }
        } else {
            (this[BrushType.BLUR]!! / scale).let {
                blurPaint.strokeWidth=it
            }
        }
    }
        invalidate()
    }

    fun setColor(color: Int) {
        setEraseMode(false)
        // Paint.setColor also replaces alpha with the color's own alpha, so the brush alpha is set
        // again afterwards.
        brushPaint.color = color
        brushPaint.alpha = if (activeBrush == BrushType.MARKER) 255 else 70
        invalidate()
    }

    /**
     * The brush to return to when erase mode ends; it starts as MARKER.
     */
    private var previousBrush=activeBrush

    fun setEraseMode(isErase: Boolean) {
        // Repeated calls with the same mode return here, so a second erase call cannot store
        // ERASER as previousBrush. From MARKER, turning erase on stores MARKER, and turning it off
        // restores MARKER with its width divided by scale.
        if(eraseMode==isErase)
            return
        eraseMode=isErase
        if (isErase) previousBrush=activeBrush

        brushPaint.run {
            if (isErase) {
                activeBrush = BrushType.ERASER
                xfermode = clearMode
                strokeWidth = (brushWidths[BrushType.ERASER]!! / scale)
            } else {
                xfermode = null
                strokeWidth = (getBrushWidth(previousBrush) / scale)
                activeBrush = previousBrush
            }
        }
    }

    fun setStrokeWidth(width: Float) {
        // The unscaled width is stored for the active brush, which is ERASER in erase mode, and
        // the paint gets it divided by scale.
        brushWidths[activeBrush] = width
        if(activeBrush!=BrushType.BLUR) {
            brushPaint.strokeWidth = width / scale
        }else{
            blurPaint.strokeWidth=(width/scale)
        }
        invalidate()
    }

    /**
     * The listener receives the composite from getFinalBitmap during the draw after a commit or
     * after a clear with notify set.
     */
    fun setOnImageUpdateListener(listener: (Bitmap) -> Unit) {
        imageUpdateListener = listener
    }

    /**
     * Called with (can undo, can redo) after each committed stroke and with (false, false) on
     * clear.
     */
    fun setEditActionNotifyListener(listener: EditActionListener) {
        editActionListener = listener
    }

    /**
     * Wipes every stroke, with the undo and redo history, and switches to the highlighter. With
     * notify set, the image update listener gets the cleared image on the next draw.
     */
    fun clearPaintAndFocusHighlighter(notify: Boolean) {
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        brushStrokes.clear()
        blurStrokes.clear()
        history.clear()
        redoStack.clear()
        currentPath.reset()
        // setBrush also leaves erase mode, which resets the brush paint's xfermode.
        setBrush(BrushType.HIGHLIGHTER)
        editActionListener?.onEditActionsChanged(false, false)
        pendingNotify = notify
        invalidate()
    }
}
