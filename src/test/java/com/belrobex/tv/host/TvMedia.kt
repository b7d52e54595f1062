package com.belrobex.tv.host

import android.graphics.SurfaceTexture
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * The TV's media parts, as the host plays them: its H.264 video decoder (up to 1080p, Baseline to High profile) through
 * Robolectric's media-codec stand-ins, and the surface its display gives a video view.
 */
object TvMedia {
    private const val DECODER = "tv.avc.decoder"

    /** Registers the decoder: the codec list lists it, and the codec it makes hands each access unit on as its output frame. */
    fun addDecoders() {
        val levels = listOf(CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCProfileMain, CodecProfileLevel.AVCProfileHigh)
            .map { CodecProfileLevel().apply { profile = it; level = CodecProfileLevel.AVCLevel42 } }.toTypedArray()
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
            .setProfileLevels(levels).setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible)).build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(DECODER).setIsVendor(true)
            .setIsHardwareAccelerated(true).setCapabilities(capabilities).build())
        ShadowMediaCodec.addDecoder(DECODER, ShadowMediaCodec.CodecConfig(1 shl 20, 1 shl 20) { input, output -> output.put(input) })
    }

    /**
     * Gives each video view under [view] that has none the surface it draws on, as the display's renderer does when it
     * first draws the view (Robolectric's views draw in software, where a TextureView gets none), and tells its listener.
     */
    fun giveSurfaces(view: View) {
        if (view is TextureView && view.isAttachedToWindow && view.surfaceTexture == null) {
            val texture = SurfaceTexture(false)
            view.setSurfaceTexture(texture)
            view.surfaceTextureListener?.onSurfaceTextureAvailable(texture, view.width, view.height)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) giveSurfaces(view.getChildAt(i))
    }
}
