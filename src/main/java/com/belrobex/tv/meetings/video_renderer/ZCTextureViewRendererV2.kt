package com.belrobex.tv.meetings.video_renderer

import android.content.Context
import android.util.AttributeSet
import com.belrobex.tv.direct_calls.ui.videorenderer.RTCPTextureViewRenderer

/** The meeting screens' name for the video view base of the call screens. */
open class ZCTextureViewRendererV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RTCPTextureViewRenderer(context, attrs)
