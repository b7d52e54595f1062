package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every setting is nullable; screenShare and gridView hold lists, the others a single string each.
 */
data class ConfigurationMessage(
    @b_2("screen_share")
    val screenShare: ArrayList<String>?,
    @b_2("grid_view")
    val gridView: ArrayList<String>?,
    @b_2("recording_access")
    val recordingAccess: String?,
    @b_2("waiting_room")
    val waitingRoom: String?,
    @b_2("chat_access")
    val chatAccess: String?,
    @b_2("edit_whiteboard")
    val editWhiteboard: String?,
    @b_2("special_reactions")
    val specialReactions: String?,
    @b_2("reaction_view")
    val reactionView: String?
)
