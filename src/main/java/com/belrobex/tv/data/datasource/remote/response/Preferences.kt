/*
 * Holds a set of named meeting settings, each kept as a string rather than a boolean.
 */
package com.belrobex.tv.data.datasource.remote.response

data class Preferences(
    val turn_on_video: String,
    val reaction_view: String,
    val mute_upon_entry: String,
    val screen_share: String,
    val unmute: String,
    val access_chat: String,
    val waiting_room: String,
    val gestures: String
)
