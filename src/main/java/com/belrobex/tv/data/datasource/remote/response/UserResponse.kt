/*
 * Gson-mapped shape of a user response: an outer wrapper with an optional data object that holds
 * the profile fields, each bound to its JSON key by SerializedName.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

/**
 * The data field is nullable, so a body without the data key still parses and callers must handle
 * null.
 */
data class UserResponse(
    @SerializedName("data") val data  : Data?
)
{

    /**
     * Every field except id is nullable. Gson fills fields by reflection, so id can still end up
     * null at runtime if the key is missing.
     */
    data class Data(

            @SerializedName("first_name") val firstName : String?,
            @SerializedName("mobile") val mobile : String?,
            @SerializedName("about") val about : String?,
            @SerializedName("username") val username : String?,
            @SerializedName("email_id") val emailId : String?,
            @SerializedName("phone") val phone : String?,
            @SerializedName("zuid") val zuid : String?,
            @SerializedName("id") val id : String,
            @SerializedName("timeoffset") val timeOffSet : Long?,
            @SerializedName("timezone") val timezone : String?,
            @SerializedName("language") val language : String?,
            @SerializedName("status") val status : String?,
            @SerializedName("country") val country : String?,
            @SerializedName("last_name") val lastName : String?,
            @SerializedName("full_name") val fullName : String?,
            @SerializedName("display_name") val displayName : String?,
            @SerializedName("name") val name : String?,
            @SerializedName("last_seen_time") val lastSeenTime : Long?

    )


}
