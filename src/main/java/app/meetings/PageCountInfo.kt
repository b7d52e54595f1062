package app.meetings

import kotlinx.serialization.Serializable

/**
 * Pagination information: a count and the pages.
 */
@Serializable
data class PageCountInfo constructor(
    val count: Int?,
    val pages: Map<String, String>?,
) {
    /**
     * Either field may be null and then prints as "null".
     */
    override fun toString(): String = "{count=$count, pages=$pages}"
}
