/*
 * Carries one contact's identity, names, phone number, timestamps and block/delete flags, and lets
 * Android pass it between components as a Parcelable. writeToParcel flattens the fields in a fixed
 * order, and Creator.createFromParcel reads them back in that same order, so the two lists must
 * always change together. Android finds Creator through the CREATOR field.
 */
package com.belrobex.tv.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class ContactData(
    val userId: String,

    val userName: String?,
    val nickName: String?,
    val firstName: String,
    val contactType: String?,

    val userType: String?,
    val displayName: String?,

    val usageCount: Int = 0,


    val phoneNumber: String?,

    val id: Long,

    val contactId: String?,
    val lastModifiedTime: Long?,
    val lastSeenTime: Long?,

    val photoLmTime: Long = -1,

    val clientLmTime: Long = -1,

    val isBlocked: Boolean,
    val isDeleted: Boolean,
) : Parcelable {


    /**
     * The write order is the parcel layout: moving one write without moving its matching read
     * shifts every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(userName)
        dest.writeString(nickName)
        dest.writeString(firstName)
        dest.writeString(contactType)
        dest.writeString(userType)
        dest.writeString(displayName)
        dest.writeInt(usageCount)
        dest.writeString(phoneNumber)
        dest.writeLong(id)
        dest.writeString(contactId)

        // Nullable longs are preceded by a presence flag
        if (lastModifiedTime == null) dest.writeInt(0) else {
            // Flag 1 means a long follows; the reader checks the flag first, so a null is stored
            // as the int 0 with no long after it.
            dest.writeInt(1)
            dest.writeLong(lastModifiedTime)
        }
        if (lastSeenTime == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeLong(lastSeenTime)
        }

        dest.writeLong(photoLmTime)
        dest.writeLong(clientLmTime)
        // Booleans go in as ints, 1 or 0; the reader treats any nonzero int as true.
        dest.writeInt(if (isBlocked) 1 else 0)
        dest.writeInt(if (isDeleted) 1 else 0)
    }

    /**
     * No file descriptors are written, so no special contents are reported.
     */
    override fun describeContents() = 0


    class Creator : Parcelable.Creator<ContactData> {

        override fun createFromParcel(parcel: Parcel): ContactData {

            // userId and firstName are non-null, so a null read at either slot throws
            // NullPointerException at its !!.
            val contactData = ContactData(
                userId = parcel.readString()!!,
                userName = parcel.readString(),
                nickName = parcel.readString(),
                firstName = parcel.readString()!!,

                contactType = parcel.readString(),
                userType = parcel.readString(),
                displayName = parcel.readString(),
                usageCount = parcel.readInt(),
                phoneNumber = parcel.readString(),
                id = parcel.readLong(),
                contactId = parcel.readString(),

                // These are Nullable Longs
                lastModifiedTime = if (parcel.readInt() == 0) null else parcel.readLong(),
                lastSeenTime = if (parcel.readInt() == 0) null else parcel.readLong(),

                photoLmTime = parcel.readLong(),
                clientLmTime = parcel.readLong(),

                // Booleans
                isBlocked = parcel.readInt() != 0,
                isDeleted = parcel.readInt() != 0
            )

            return contactData
        }

        /**
         * Parcelable.Creator needs this to build typed arrays; every slot starts null.
         */
        override fun newArray(size: Int): Array<ContactData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactData> = Creator()
    }
}
