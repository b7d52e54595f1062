package com.belrobex.tv.ui.fragment

import androidx.compose.runtime.MutableState
import com.belrobex.tv.util.Constants

// Resolves the contact's profile picture URL into the given state
internal suspend fun loadProfilePic(imageUrl: MutableState<Any?>, userId: String) {
    // Overwrites whatever the state held before with the URL built from userId.
    imageUrl.value = Constants.getContactsProfilePicApiUrl(userId)
}
