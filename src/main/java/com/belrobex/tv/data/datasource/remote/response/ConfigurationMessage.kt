/*
 * Gson maps a meeting configuration JSON object onto one data class whose every field is nullable,
 * so any missing key is left as null.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Screen share and grid view arrive as lists of strings, while the other six settings arrive as
 * single strings.
 */
data class ConfigurationMessage(
    @SerializedName("screen_share")
    val screenShare: ArrayList<String>?,
    @SerializedName("grid_view")
    val gridView: ArrayList<String>?,
    @SerializedName("recording_access")
    val recordingAccess: String?,
    @SerializedName("waiting_room")
    val waitingRoom: String?,
    @SerializedName("chat_access")
    val chatAccess: String?,
    @SerializedName("edit_whiteboard")
    val editWhiteboard: String?,
    @SerializedName("special_reactions")
    val specialReactions: String?,
    @SerializedName("reaction_view")
    val reactionView: String?
)
