/*
 * Holds a recording's metadata and flattens it into an Android Parcel and back. writeToParcel
 * writes eleven values in declaration order, and createFromParcel must read them in exactly that
 * order, since a Parcel stores no field names.
 */
package com.belrobex.tv.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class Recordings(
    val rtcpRecordingId: String,
    val meetingId: String,
    val index: Long,
    val startTime: Long,
    val endTime: Long,
    val duration: Long,
    val type: MeetingType,
    val title: String,
    val eventId: String,
    val hostId: String,
    val hostName: String
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rtcpRecordingId)
        parcel.writeString(meetingId)
        parcel.writeLong(index)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeLong(duration)
        // The enum is written as its constant name and restored with MeetingType.valueOf, which
        // throws on a name it does not know.
        parcel.writeString(type.name)
        parcel.writeString(title)
        parcel.writeString(eventId)
        parcel.writeString(hostId)
        parcel.writeString(hostName)
    }

    companion object CREATOR: Parcelable.Creator<Recordings> {
        override fun createFromParcel(parcel: Parcel): Recordings {
            // Each string is asserted non-null with !!, so a parcel that holds a null string makes
            // createFromParcel throw.
            return Recordings(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                MeetingType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<Recordings?> {
            return arrayOfNulls(size)
        }
    }
}
