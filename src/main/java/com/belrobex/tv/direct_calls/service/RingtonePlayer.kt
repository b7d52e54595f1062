/*
 * Plays one call tone at a time through a single MediaPlayer held in this object. play() always
 * calls stop() first, so a new tone replaces any running one and the old player is released before
 * a fresh one is built. stop() is also what callers use to silence a tone.
 */
package com.belrobex.tv.direct_calls.service

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import androidx.core.net.toUri
import com.belrobex.tv.R
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.loggers.callLogE

object RingtonePlayer {
    /**
     * Null whenever no tone is set up; stop() resets it to null after release, so the next play()
     * always starts from a new player.
     */
    private var mediaPlayer: MediaPlayer? = null

    enum class ToneType {
        INCOMING,
        RECONNECTING,
        ENDED,
        OUTGOING,
        CALLER_TUNE
    }


    /**
     * Builds an android.resource URI from the app's package name and a raw resource id, mapping
     * each tone type to a bundled sound file.
     */
    private fun getRingtoneUri(context: Context, type: ToneType): Uri {
        val packageName = context.packageName
        return when (type) {
            ToneType.INCOMING -> "android.resource://$packageName/${R.raw.cliq_incoming_desktop_offer}".toUri()
             ToneType.RECONNECTING -> "android.resource://$packageName/${R.raw.callend}".toUri()
              ToneType.OUTGOING-> "android.resource://$packageName/${R.raw.cliq_outgoing_tone}".toUri()
             ToneType.CALLER_TUNE -> "android.resource://$packageName/${R.raw.cliq_outgoing_tone}".toUri()
            ToneType.ENDED -> "android.resource://$packageName/${R.raw.cliq_call_end}".toUri()
        }

    }

    fun play(context: Context, toneType: ToneType, uri: Uri? = null) {
        callLogD("play the tone of tone type $toneType")
        stop()
        try {
            // Stored before setup so a failed setup can still be released by stop()
            mediaPlayer = MediaPlayer()
            mediaPlayer?.apply {
                // A caller-given uri is used only for OUTGOING, INCOMING and CALLER_TUNE. For
                // example, RECONNECTING with a uri still plays the bundled resource, and OUTGOING
                // with a null uri falls back to the bundled outgoing tone.
                val uri = if((toneType == ToneType.OUTGOING || toneType == ToneType.INCOMING || toneType == ToneType.CALLER_TUNE)
                    && uri != null) uri else getRingtoneUri(context, toneType)
                setDataSource(context, uri)

                // Every type except ENDED loops until stop() is called; ENDED plays once.
                isLooping = when (toneType) {
                    ToneType.INCOMING,ToneType.RECONNECTING, ToneType.OUTGOING, ToneType.CALLER_TUNE -> true
                    ToneType.ENDED -> false
                }
                // prepare() is synchronous, so start() runs only once the source is ready; any
                // failure during setup goes to the catch and is logged, not thrown.
                prepare()
                start()
            }
        } catch (e: Exception) {
            callLogE("Error playing ringtone: ${e.message}")
        }
    }

    /**
     * When no player exists this does nothing; otherwise it halts playback only if it is running,
     * then always releases the player.
     */
    fun stop() {
        try {
            mediaPlayer?.apply {
                if (isPlaying) {
                    stop()
                }
                release()
            }
            mediaPlayer = null
        } catch (e: Exception) {
            callLogE("Error stopping ringtone: ${e.message}")
        }
    }
}
