/*
 * Carries the picker's settings across Android boundaries as a Parcelable. writeToParcel writes
 * the fields in declaration order, with enums stored as their names and booleans as ints, then
 * appends the editing options; reading goes through OptionsCreator(0), which has to consume the
 * same order.
 */
package com.zoho.media.picker

import model.MediaEditingOptions
import model.MediaType
import model.OptionsCreator
import model.PickerType
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.File

@Keep
data class PickerOptions(
    val outputDirectory: File,
    val pickerType: PickerType,
    val mediaType: MediaType,
    val showPreview: Boolean,
    val allowMultiple: Boolean,
    val maxAllowedFileSize: Long,
    val maxSelectionAllowed: Int,
    val maxRecordingDuration: Long,
    val mediaEditingOptions: MediaEditingOptions
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeSerializable(outputDirectory)
            writeString(pickerType.name)
            writeString(mediaType.name)
            // Booleans go in as 1 or 0, so the reader has to compare against these ints.
            writeInt(if (showPreview) 1 else 0)
            writeInt(if (allowMultiple) 1 else 0)
            writeLong(maxAllowedFileSize)
            writeInt(maxSelectionAllowed)
            writeLong(maxRecordingDuration)
            // The editing options write themselves into the same parcel, directly after
            // maxRecordingDuration.
            mediaEditingOptions.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PickerOptions> = OptionsCreator(0)
    }
}
