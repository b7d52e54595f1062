package app.meeting.model

/**
 *  portName - media server port name
 *  portNumber - media server port number
 *  ipAddress - media server ip address
 *  status - [AddressType] of the media server address
 */

data class MediaServerIPState(
    val portName: String,
    val portNumber: String,
    val ipAddress: String,
    val status: AddressType
)
