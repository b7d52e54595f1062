/*
 * Writes a PickerOptions into a Parcel and reads it back through CREATOR. The test then checks
 * that the copy equals the original field by field, since PickerOptions is a data class. It also
 * checks that the read used up every byte the write produced.
 */
package com.zoho.media.picker

import android.app.Application
import android.os.Parcel
import model.MediaEditingOptions
import model.MediaType
import model.PickerType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PickerOptionsParcelTest {
    @Test
    fun optionsReadBackFromTheirParcelAsWritten() {
        // Neighbouring fields of one type hold different values, so a read out of order shows.
        val options = PickerOptions(
            File("/data/media-out"), PickerType.Gallery, MediaType.Video, false, true, 5_242_880L, 7, 45_000L,
            MediaEditingOptions(false, true, false, true, 1_000L, 30_000L)
        )
        val parcel = Parcel.obtain()
        options.writeToParcel(parcel, 0)
        // Rewinds the parcel. writeToParcel leaves the position at the end, and createFromParcel
        // reads from the current position.
        parcel.setDataPosition(0)

        assertEquals(options, PickerOptions.CREATOR.createFromParcel(parcel))
        // Zero bytes left means the reader consumed exactly what the writer wrote. A field that is
        // written but never read fails here even when equality holds.
        assertEquals(0, parcel.dataAvail())
        parcel.recycle()
    }
}
