package model

import android.os.Parcel
import android.os.Parcelable
import com.zoho.media.picker.PickerOptions
import java.io.File

/**
 * Rebuilds PickerOptions from a parcel, reading the fields in the order PickerOptions.writeToParcel
 * wrote them. kind 0 is the only creator the picker registers.
 */
class OptionsCreator(val kind: Int) : Parcelable.Creator<PickerOptions> {

    override fun createFromParcel(source: Parcel): PickerOptions {
        @Suppress("DEPRECATION")
        val outputDirectory = source.readSerializable() as File
        return PickerOptions(
            outputDirectory,
            PickerType.valueOf(source.readString()!!),
            MediaType.valueOf(source.readString()!!),
            source.readInt() == 1,
            source.readInt() == 1,
            source.readLong(),
            source.readInt(),
            source.readLong(),
            MediaEditingOptions.readFromParcel(source)
        )
    }

    override fun newArray(size: Int): Array<PickerOptions?> = arrayOfNulls(size)
}
