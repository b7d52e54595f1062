/*
 * Holds the audio-processing constraints requested for one track, with null meaning unspecified;
 * hashCode and toString are hand-written so that fields it does not store appear as null.
 */
package app.webrtc2

data class AudioTrackConstraints(
    val trackId: String,
    val autoGainControl: Boolean?,
    val echoCancellation: Boolean?,
    val noiseSuppression: Boolean?,
    val highPassFilter: Boolean?
) {
    // Multipliers include the always-null deviceId, groupId, channelCount, latency, sampleRate and volume
    override fun hashCode(): Int {
        // 29791 is 31 cubed and 961 is 31 squared; each nullable flag adds its hash, or 0 when
        // null, before the next multiply, and the last flag is added with no multiply after it.
        var result = trackId.hashCode() * 29791
        result = (result + (autoGainControl?.hashCode() ?: 0)) * 961
        result = (result + (echoCancellation?.hashCode() ?: 0)) * 961
        result = (result + (noiseSuppression?.hashCode() ?: 0)) * 29791
        return result + (highPassFilter?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "AudioTrackConstraints(trackId=$trackId, deviceId=null, groupId=null, autoGainControl=$autoGainControl, channelCount=null, echoCancellation=$echoCancellation, latency=null, noiseSuppression=$noiseSuppression, sampleRate=null, volume=null, highPassFilter=$highPassFilter)"
    }
}
