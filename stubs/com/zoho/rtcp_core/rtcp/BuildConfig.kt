/*
 * Stand-in for the RTC core's decoder of the user id that the media server puts, encrypted, in the
 * RTP header extension of each video frame. Its cipher is not part of the tree and is not written
 * here: decrypt always fails, which VideoSink takes as "no server user id" (its documented failure
 * path). The WebRTC stand-in delivers no RTP headers, so nothing reaches it in a run.
 */
package com.zoho.rtcp_core.rtcp

object BuildConfig {
    fun decrypt(data: ByteArray): String = throw UnsupportedOperationException("mux id decoder not available")
}
