/*
 * Models a target reference holding a nullable id, serialized under a fixed serial name.
 */
package app.meetings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.rtcplatform.meetingsclient.data.wms.entities.TargetResponse")
internal data class TargetResponse(val id: String?)
