/*
 * Describes which call features a client supports, as fourteen Boolean flags that Gson reads and
 * writes under the snake_case JSON keys given by each @SerializedName. The companion constant
 * supplies a ready-made value with every flag off.
 */
package com.zoho.cliq.direct_call_core.entity

import com.google.gson.annotations.SerializedName
/**
 * HTTPORAVIO builds an instance from positional arguments, so reordering, adding or removing a
 * parameter here changes or breaks which flag each of its arguments sets.
 */
data class ClientSupport(
    @SerializedName("reconnection_policy") val reconnectionPolicy : Boolean,
    @SerializedName("perfect_renegotiation") val perfectRenegotiation : Boolean,
    @SerializedName("multi_stream") val multiStream : Boolean,
    @SerializedName("initial_reconnection") val initialReconnection : Boolean,
    @SerializedName("adhoc_call_support") val adhocCallSupport : Boolean,
    @SerializedName("handoff_support") val handoffSupport : Boolean,
    @SerializedName("new_rtc_connection_support") val newRtcConnectionSupport : Boolean,
    @SerializedName("call_collision_handling") val callCollisionHandling : Boolean,
    @SerializedName("close_track_on_mute") val closeTrackOnMute : Boolean,
    @SerializedName("lyra_support") val lyraSupport: Boolean,
    @SerializedName("presentation_support") val presentationSupport: Boolean,
    @SerializedName("recording_support") val recordingSupport: Boolean,
    @SerializedName("whiteboard_support") val whiteboardSupport: Boolean,
    @SerializedName("encrypted") val encrypted: Boolean
) {
    /**
     * HTTPORAVIO is one shared immutable instance, and copy() can derive variants from it.
     */
    companion object {
        /**
         * The support of a client that takes none of these features: one that signals over HTTP
         * or AV IO only, and so keeps relying on frequent polling.
         */
        val HTTPORAVIO = ClientSupport(
            false, false, false, false, false, false, false,
            false, false, false, false, false, false, false
        )
    }
}
