/*
 * Carries a call's participant ids and their count through an Android Parcel; writeToParcel and
 * createFromParcel must keep the same order, list first, then count.
 */
package com.belrobex.tv.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class OngoingCallParticipants(
    val participantsIdList: List<String>,
    val participantsCount: Int,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(participantsIdList)
        parcel.writeInt(participantsCount)
    }

    companion object CREATOR: Parcelable.Creator<OngoingCallParticipants> {
        override fun createFromParcel(parcel: Parcel): OngoingCallParticipants {
            // The list is read back as an ArrayList and cast to List; the count is read on its own
            // and never checked against the list size.
            return OngoingCallParticipants(
                parcel.createStringArrayList() as List<String>,
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<OngoingCallParticipants?> {
            return arrayOfNulls(size)
        }
    }
}
