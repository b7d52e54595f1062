/*
 * Wraps a TextureView that stays registered as its own surface listener and forwards each surface
 * callback to a single listener set by the caller. Whenever it lays out or scaleType changes, it
 * rescales its content to fit or fill. updateTransform derives an x or y stretch from the preview
 * and view sizes and posts it as the view's transform.
 */
package com.zoho.media.picker.ui.customviews

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import app.picker.ScaleType

class ZTextureView(context: Context, attrs: AttributeSet) : TextureView(context, attrs, 0, 0), TextureView.SurfaceTextureListener{

    private var scaledWidth = 0f
    private var scaledHeight = 0f

    private var userSurfaceListener: SurfaceTextureListener? = null
    init {
        // Registered through super because the override below only stores the caller's listener,
        // which keeps this view receiving the callbacks.
        super.setSurfaceTextureListener(this)
    }

    var scaleType: ScaleType = ScaleType.Auto
    set(value){
        field=value
        updateTransform(this)
    }


     override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        updateTransform(this)
    }

    override fun setSurfaceTextureListener(listener: SurfaceTextureListener?) {
        userSurfaceListener = listener
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        userSurfaceListener?.onSurfaceTextureAvailable(surface, width, height)
    }

    /**
     * With no caller listener, returning true lets TextureView release the SurfaceTexture.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) =
        userSurfaceListener?.onSurfaceTextureDestroyed(surface) ?: true

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        userSurfaceListener?.onSurfaceTextureSizeChanged(surface, width, height)
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        userSurfaceListener?.onSurfaceTextureUpdated(surface)
    }

    companion object{
        const val DEFAULT_MODE = 0

        fun updateTransform(
            view: ZTextureView
        ) {
            val screenX = view.width.toFloat()
            val screenY = view.height.toFloat()
            val previewHeight = DEFAULT_MODE.toFloat()
            val previewWidth = DEFAULT_MODE.toFloat()
            // Returns without touching the transform when either preview size is not positive.
            if (previewWidth <= 0f || previewHeight <= 0f) return

            // Includes any scaleX or scaleY already set on the view.
            view.scaledWidth = view.scaleX * screenX
            view.scaledHeight = view.scaleY * screenY
            val screenRatio = view.scaledWidth / view.scaledHeight
            val imageRatio = previewWidth / previewHeight

            // Auto fills when preview and view share the same orientation, otherwise fits
            val localScaleType =
                if (view.scaleType == ScaleType.Auto) {
                    if ((imageRatio > 1f) == (screenRatio > 1f)) ScaleType.Fill else ScaleType.Fit
                } else {
                    view.scaleType
                }
            val widthScale = view.scaledWidth / previewWidth
            val heightScale = view.scaledHeight / previewHeight
            // Fit shrinks one axis so the whole preview shows, and fill stretches one axis so the
            // view is covered. For a 1000 by 1000 view and previewWidth 2000, previewHeight 1000,
            // the width and height scales are 0.5 and 1: fit gives a y factor of 0.5
            // (letterboxed), and fill gives an x factor of 2 (sides cropped).
            val localScale = if (localScaleType == ScaleType.Fit) {
                if (widthScale < heightScale) {
                    1f to previewHeight * widthScale / view.scaledHeight
                } else {
                    previewWidth * heightScale / view.scaledWidth to 1f
                }
            } else {
                if (widthScale > heightScale) {
                    1f to previewHeight * widthScale / view.scaledHeight
                } else {
                    previewWidth * heightScale / view.scaledWidth to 1f
                }
            }

            val transform = android.graphics.Matrix().apply {
                setScale(localScale.first, localScale.second, view.scaledWidth / 2f, view.scaledHeight / 2f)
            }
            // The scale pivots on the view's center and is applied through post, so it takes
            // effect after the current layout pass.
            view.post {
                view.setTransform(transform)
            }
        }
    }
}
