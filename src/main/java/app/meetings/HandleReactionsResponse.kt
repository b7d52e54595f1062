package app.meetings

/**
 * All fields are nullable strings, so values like time or pCount arrive as text and need parsing
 * by callers.
 */
@kotlinx.serialization.Serializable
internal data class HandleReactionsResponse(
    val pCount: String?,
    val sender: String?,
    val uname: String?,
    val type: String?,
    val msg: String?,
    val ctype: String?,
    val time: String?,
    val addInfo: String?,
    val zuid: String?,
    val prd: String?,
    val dName: String?,
    val customGroup: String?,
    val nName: String?,
    val chId: String?,
    val wmsId: String?,
    val config: String?,
    val title: String?,
    val msgUid: String?
)
