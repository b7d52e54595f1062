/*
 * Builds profile-picture download URLs and picks a letter-based placeholder drawable for a
 * username. getProfilePicApiUrl checks whether the zuid is the authenticated user's, picks a type
 * code, and passes it to get, which prefixes each URL with the domain from
 * getProfilePictureDomain. That domain comes from the repository, or from a fixed host once the
 * repository returns null; the fixed host is then kept in profilePictureDomain and returned
 * without asking the repository again. The placeholder lookup is separate and needs no suspension.
 */
package com.belrobex.tv.util

import com.belrobex.tv.R
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

object ProfileImageUtil {
    /**
     * Type codes understood by get; any other value makes get return an empty string.
     */
    const val USER_THUMBNAIL = -1
    const val USER_ORIGINAL = -2
    const val USER_ME_THUMBNAIL = 12
    const val USER_ME_ORIGINAL = 13

    /**
     * Keys are only lowercase a to z, so names starting with a digit or other character fall back
     * to the default icon.
     */
    private val placeHolderDrawables = mapOf(
        'a' to R.drawable.a,
        'b' to R.drawable.b,
        'c' to R.drawable.c,
        'd' to R.drawable.d,
        'e' to R.drawable.e,
        'f' to R.drawable.f,
        'g' to R.drawable.g,
        'h' to R.drawable.h,
        'i' to R.drawable.i,
        'j' to R.drawable.j,
        'k' to R.drawable.k,
        'l' to R.drawable.l,
        'm' to R.drawable.m,
        'n' to R.drawable.n,
        'o' to R.drawable.o,
        'p' to R.drawable.p,
        'q' to R.drawable.q,
        'r' to R.drawable.r,
        's' to R.drawable.s,
        't' to R.drawable.t,
        'u' to R.drawable.u,
        'v' to R.drawable.v,
        'w' to R.drawable.w,
        'x' to R.drawable.x,
        'y' to R.drawable.y,
        'z' to R.drawable.z,
    )

    fun getPlaceHolderRes(username: String?): Int {
        return getPlaceHolderRes(username, 1)
    }

    private fun getPlaceHolderRes(username: String?, type: Int): Int {
        // Trimming first means "  Bob" yields 'b' and R.drawable.b, while a blank or null name, or
        // "7up", yields profile_icon.
        if(username != null && username.trim().isNotEmpty()) {
            val firstLetter = username.trim()[0].lowercaseChar()
            if (placeHolderDrawables.containsKey(firstLetter)) {
                return placeHolderDrawables[firstLetter]!!
            }
        }
        return R.drawable.profile_icon
    }

    // Only the fallback domain is cached; a domain from the repository is fetched again next time
    private suspend fun getProfilePictureDomain(): String {
        // Non-null only after the fallback branch has run.
        profilePictureDomain?.let {
            return it
        }
        val domain = TvRepository.instance().getProfilePictureDomain()
        if(domain == null) {
            profilePictureDomain = "https://profile.example"
            return "https://profile.example"
        }
        return domain
    }
    /**
     * With the default thumbNail false the original size is requested; URLs for the current user
     * carry no ID parameter.
     */
    suspend fun getProfilePicApiUrl(zuid: String?, thumbNail: Boolean = false): String {
        return if(zuid == BelrobexWebSocketConnectionHandler.authenticator.zuid) {
            get(if(thumbNail) USER_ME_THUMBNAIL else USER_ME_ORIGINAL, null)
        } else {
            get(if(thumbNail) USER_THUMBNAIL else USER_ORIGINAL, zuid)
        }
    }
    suspend fun get(type: Int, zuid: String?) = when(type) {
        USER_ORIGINAL -> "${getProfilePictureDomain()}/file/download?ID=$zuid&t=user&fs=original&API=true"
        USER_THUMBNAIL -> "${getProfilePictureDomain()}/file/download?ID=$zuid&t=user&fs=thumb&API=true"
        USER_ME_THUMBNAIL -> "${getProfilePictureDomain()}/file/download?t=user&fs=thumb&API=true"
        USER_ME_ORIGINAL -> "${getProfilePictureDomain()}/file/download?t=user&fs=original&API=true"
        else -> ""
    }

    /**
     * Shared by all calls on this object and written only by the fallback branch of
     * getProfilePictureDomain.
     */
    private var profilePictureDomain: String? = null

}
