package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * data is nullable, so callers must check it before reading any user field.
 */
data class UserResponse(
    @b_2("data") val data  : Data?
)
{

    /**
     * Only id is declared non-null; every other field is nullable and must be handled as possibly
     * missing.
     */
    data class Data(

            @b_2("first_name") val firstName : String?,
            @b_2("mobile") val mobile : String?,
            @b_2("about") val about : String?,
            @b_2("username") val username : String?,
            @b_2("email_id") val emailId : String?,
            @b_2("phone") val phone : String?,
            @b_2("zuid") val zuid : String?,
            @b_2("id") val id : String,
            @b_2("timeoffset") val timeOffSet : Long?,
            @b_2("timezone") val timezone : String?,
            @b_2("language") val language : String?,
            @b_2("status") val status : String?,
            @b_2("country") val country : String?,
            @b_2("last_name") val lastName : String?,
            @b_2("full_name") val fullName : String?,
            @b_2("display_name") val displayName : String?,
            @b_2("name") val name : String?,
            @b_2("last_seen_time") val lastSeenTime : Long?

    )


}
