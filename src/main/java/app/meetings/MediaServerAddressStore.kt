package app.meetings

import app.meeting.model.AddressType
import app.meeting.model.MediaServerIPState

/** The media server addresses that the reachability handler stores for the call, in the order received. */
class MediaServerAddressStore {
    private val addresses = ArrayList<MediaServerIPState>()

    fun addRequest(portName: String, portNumber: String, ipAddress: String, status: AddressType) {
        addresses.add(MediaServerIPState(portName, portNumber, ipAddress, status))
    }

    /** A snapshot of the addresses stored so far. */
    fun copy(): List<MediaServerIPState> = ArrayList(addresses)
}
