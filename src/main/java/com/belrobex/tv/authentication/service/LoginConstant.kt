/*
 * Holds the login service's server base URLs and the string keys used for stored session, token,
 * user and data-center values. Both profile-picture builders append a formatted download path to
 * the current CONTACTS_URL, so they follow whatever value it holds when called.
 */
package com.belrobex.tv.authentication.service

import com.belrobex.tv.util.Constants

object LoginConstant{

    private val UsDcContactsUrl = Constants.CONTACTS_URL
    private val UsDcAccountsUrl = Constants.ACCOUNTS_URL
    private val LocalAccountsUrl= "https://accounts.local-service.example"
    private val LocalContactsUrl ="https://contacts.local-service.example"
    /**
     * While this is false, both public URLs start from the Constants values, and the local hosts
     * stay unused.
     */
    private val IsLocalZoho = false

    /**
     * Set once at object init; with the flag false it starts as the configured server. It is a var, and
     * the profile URL builders read CONTACTS_URL at call time, so reassigning it redirects them.
     */
    var ACCOUNTS_URL : String = if (IsLocalZoho) LocalAccountsUrl else UsDcAccountsUrl
    var CONTACTS_URL : String = if (IsLocalZoho) LocalContactsUrl else UsDcContactsUrl

    /**
     * The three %s slots take, in order, the user id, "user" and a size.
     */
    private const val DOWNLOAD_PROFILE_IMAGE = "/file/download?ID=%s&t=%s&fs=%s&API=true"

    enum class DC {
        EU,COM,IN
    }

    /**
     * For userId "42" this returns CONTACTS_URL followed by
     * "/file/download?ID=42&t=user&fs=original&API=true"; the id goes in unescaped.
     */
    fun getContactsProfileOriginalPicApiUrl(userId: String): String {
        return "$CONTACTS_URL${String.format(DOWNLOAD_PROFILE_IMAGE, userId, "user", "original")}"
    }

    /**
     * Same path as the original-size builder, with "thumb" as the size.
     */
    fun getContactsProfilePicApiUrl(userId: String): String {
        return "$CONTACTS_URL${String.format(DOWNLOAD_PROFILE_IMAGE, userId, "user", "thumb")}"
    }

    internal const val WMS_SESSION_ID ="wms_session_id"
    internal const val SERVER_TIME ="server_time"
    internal const val SERVER_DIFFER_TIME ="server_differ_time"

    internal const val tokenCreationTime = "tokenCreationTime"

    internal const val dcPreference = "DC_PREFERENCE"

    internal const val dcType = "DC_TYPE"

    internal const val user_zuid = "user_zuid"

    internal const val user_name = "user_name"

    internal const val user_mail = "user_mail"

    internal  const val other_dc = "other_dc"

    internal const val invalid_code = "invalid_code"
    internal const val access_denied = "access_denied"
    internal const val authorization_pending = "authorization_pending"
    internal const val slow_down = "slow_down"

    internal const val expired = "expired"

    internal const val accessToken = "accessToken"

    internal const val refreshToken = "refreshToken"

    internal const val oauthScope = "oauth_scope"

    internal const val newTvAuthTokenDirctory = "newTvAuthTokenDirctory"

}
