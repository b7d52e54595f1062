/*
 * Holds one scheduled meeting and flattens it to and from an Android Parcel by hand. writeToParcel
 * and CREATOR.createFromParcel must visit the fields in exactly the same order, because a Parcel
 * carries no field names. The nullable recurringIndex and participantsData are each preceded by a
 * 0/1 presence flag so the reader knows whether a value follows.
 */
package com.belrobex.tv.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class ScheduledMeeting(
    val meetingId: String,
    val scheduledTime: Long,
    val duration: Long,
    val title: String?,
    val chatId: String?,
    val chatTitle: String?,
    val hostId: String?,
    val hostName: String?,
    val recurringIndex: Int?,
    var participantsData: OngoingCallParticipants? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(meetingId)
        dest.writeLong(scheduledTime)
        dest.writeLong(duration)
        dest.writeString(title)
        dest.writeString(chatId)
        dest.writeString(chatTitle)
        dest.writeString(hostId)
        dest.writeString(hostName)
        // A flag of 1 is followed by the index and a flag of 0 by nothing, so the reader consumes
        // one or two ints.
        if (recurringIndex != null) {
            dest.writeInt(1)
            dest.writeInt(recurringIndex)
        } else {
            dest.writeInt(0)
        }
        if (participantsData != null) {
            dest.writeInt(1)
            // The participants are written inline straight after their flag, so the reader must
            // hand the same parcel position to the participants' creator.
            participantsData?.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ScheduledMeeting> {
        override fun createFromParcel(parcel: Parcel): ScheduledMeeting {
            // Reads in the same order as writeToParcel; meetingId is asserted non-null, so a
            // parcel holding a null id throws here.
            return ScheduledMeeting(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() != 0) OngoingCallParticipants.CREATOR.createFromParcel(parcel)
                else null
            )
        }

        override fun newArray(size: Int): Array<ScheduledMeeting?> {
            return arrayOfNulls(size)
        }
    }
}
