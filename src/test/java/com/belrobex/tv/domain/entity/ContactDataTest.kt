/*
 * Checks that `ContactData` survives a `Parcel` round trip and that `ContactUsageComparator` puts
 * higher usage counts first.
 */
package com.belrobex.tv.domain.entity

import android.os.Parcel
import com.belrobex.tv.ui.viewmodel.ContactUsageComparator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContactDataTest {
    /**
     * The fixed fields take values other than defaults (`clientLmTime` -1, `isBlocked` true), so a
     * lost field shows up in the comparison.
     */
    private fun contact(id: String, usage: Int, lastSeen: Long?) = ContactData(
        userId = id, userName = "u$id", nickName = null, firstName = "F$id", contactType = "user",
        userType = null, displayName = "D$id", usageCount = usage, phoneNumber = null, id = 7L,
        contactId = "c$id", lastModifiedTime = 11L, lastSeenTime = lastSeen, photoLmTime = 5L,
        clientLmTime = -1, isBlocked = true, isDeleted = false,
    )

    @Test
    fun parcelRoundTripKeepsNullableLongsAndFlags() {
        // One contact has a null `lastSeenTime` and the other has 42, covering both forms of the
        // nullable long.
        for (original in listOf(contact("1", 3, null), contact("2", 0, 42L))) {
            val parcel = Parcel.obtain()
            original.writeToParcel(parcel, 0)
            // The position is rewound before reading back what was written.
            parcel.setDataPosition(0)
            assertEquals(original, ContactData.CREATOR.createFromParcel(parcel))
            parcel.recycle()
        }
    }

    @Test
    fun mostUsedContactsComeFirst() {
        val sorted = listOf(contact("a", 2, null), contact("b", 5, null), contact("c", 0, null))
            .sortedWith(ContactUsageComparator())
        // Usage counts 5, 2 and 0 give the order b, a, c.
        assertEquals(listOf("b", "a", "c"), sorted.map { it.userId })
    }
}
