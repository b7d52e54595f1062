/*
 * Serializable triple of nullable resource names whose toString prints all three fields in braces.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable
public data class ResourceName(
    val resourceKey: String?,
    val name: String?,
    val collectiveName: String?
) {
    override fun toString(): String =
        "{resourceKey=$resourceKey, name=$name, collectiveName=$collectiveName}"
}
