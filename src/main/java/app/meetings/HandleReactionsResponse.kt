/*
 * Holds eighteen nullable String fields serialized by HandleReactionsResponseSerializer. The
 * constructor that takes seen1 builds an instance only when the decoder read every field, even
 * though each field may be null.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Encoding and decoding go through the custom serializer named here, not a generated one.
 */
@kotlinx.serialization.Serializable(with = HandleReactionsResponseSerializer::class)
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
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, pCount: String?, sender: String?, uname: String?, type: String?, msg: String?, ctype: String?, time: String?, addInfo: String?, zuid: String?, prd: String?, dName: String?, customGroup: String?, nName: String?, chId: String?, wmsId: String?, config: String?, title: String?, msgUid: String?) :
        this(pCount, sender, uname, type, msg, ctype, time, addInfo, zuid, prd, dName, customGroup, nName, chId, wmsId, config, title, msgUid) {
        // 0x3ffff sets the low 18 bits, one for each field. If msgUid was never read, seen1 is
        // 0x1ffff, the mask check fails and decoding throws.
        if (seen1 and 0x3ffff != 0x3ffff) throwMissingFieldException(seen1, 0x3ffff, HandleReactionsResponseSerializer.descriptor)
    }
}
