package model

import android.os.Parcel

/**
 * Which editors the picker offers: enabled opens the image editor straight from the gallery for a
 * single image; imageEditingEnabled shows the edit button on image previews; videoTrimmingEnabled
 * shows the trimmer for videos, bounded by mTrimMinValue and mTrimMaxValue (milliseconds);
 * drawGuideLines shows the crop grid.
 *
 * It travels inside PickerOptions' parcel, so the fields are written and read in one fixed order.
 */
data class MediaEditingOptions(
    val enabled: Boolean,
    val imageEditingEnabled: Boolean,
    val videoTrimmingEnabled: Boolean,
    val drawGuideLines: Boolean,
    val mTrimMinValue: Long,
    val mTrimMaxValue: Long
) {

    fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (enabled) 1 else 0)
        dest.writeInt(if (imageEditingEnabled) 1 else 0)
        dest.writeInt(if (videoTrimmingEnabled) 1 else 0)
        dest.writeInt(if (drawGuideLines) 1 else 0)
        dest.writeLong(mTrimMinValue)
        dest.writeLong(mTrimMaxValue)
    }

    companion object {
        fun readFromParcel(source: Parcel): MediaEditingOptions = MediaEditingOptions(
            source.readInt() == 1,
            source.readInt() == 1,
            source.readInt() == 1,
            source.readInt() == 1,
            source.readLong(),
            source.readLong()
        )
    }
}
