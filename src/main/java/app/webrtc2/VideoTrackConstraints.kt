/*
 * Holds the video constraints requested for one track, with null meaning unspecified; hashCode and
 * toString are hand-written so that fields it does not store appear as null.
 */
package app.webrtc2

data class VideoTrackConstraints(
    val trackId: String,
    val facingMode: FacingMode?,
    val frameRate: Int?,
    val height: Int?,
    val width: Int?
) {
    // Multipliers include the always-null deviceId, groupId, aspectRatio and resizeMode
    override fun hashCode(): Int {
        // 923521 is 31 to the fourth power; each nullable field then adds its hash, or 0 when
        // null, before another multiply by 31.
        var result = trackId.hashCode() * 923521
        result = (result + (facingMode?.hashCode() ?: 0)) * 31
        result = (result + (frameRate?.hashCode() ?: 0)) * 31
        result = (result + (height?.hashCode() ?: 0)) * 31
        return (result + (width?.hashCode() ?: 0)) * 31
    }

    override fun toString(): String {
        return "VideoTrackConstraints(trackId=$trackId, deviceId=null, groupId=null, aspectRatio=null, facingMode=$facingMode, frameRate=$frameRate, height=$height, width=$width, resizeMode=null)"
    }
}
