/*
 * Serializable entry tying an acl name and value to one user; skipWaitingRoom defaults to false.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class AclInfo(val aclName: String?, val aclValue: Int?, val displayName: String?, val photoUrl: String?, val state: Int?, val userId: String?, val skipWaitingRoom: Boolean = false)
