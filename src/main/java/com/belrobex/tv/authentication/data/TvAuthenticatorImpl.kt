/*
 * Implements the authenticator API as a thin pass-through in which every call goes straight to one
 * OAuthService built from the given context. Sign-in state, tokens, user details and listeners
 * therefore all live in that service, and this adapter keeps no state of its own besides the
 * service reference.
 */
package com.belrobex.tv.authentication.data

import android.content.Context
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.listeners.AuthListener
import com.belrobex.tv.authentication.listeners.DataListener
import com.belrobex.tv.authentication.listeners.UiEventsListener
import com.belrobex.tv.authentication.service.OAuthService

class TvAuthenticatorImpl constructor(val context: Context) :
        ZAuthenticatorApi {

    /**
     * Created together with the instance and never reassigned here, so every method works against
     * the same service and its stored session.
     */
    private var tvOAuthService: OAuthService = OAuthService(context)

    override fun isUserSignedIn(): Boolean = tvOAuthService.isUserSignedIn

    override fun performLogout(listener: AuthListener?) {
        tvOAuthService.signOut(listener)
    }

    override fun setUIEventsCallbacks(uiEventsListener: UiEventsListener) {
        tvOAuthService.setUIEventsCallbacks(uiEventsListener)
    }

    override fun doAuthStartFunctions() {
        tvOAuthService.doOAuthStartFunctions()
    }

    override fun checkAndLogOut() {
        tvOAuthService.checkAndLogOut()
    }

    override fun cancelAuthServiceScope() {
        tvOAuthService.cancelAuthServiceScope()
    }

    override fun updateUserName(newDisplayName: String) {
        tvOAuthService.updateUserName(newDisplayName)
    }

    override fun getUsername(): String? = tvOAuthService.getUserName()
    override fun getUserEmailId(): String? = tvOAuthService.getUserEmailID()

    override fun getZUID(): String? = tvOAuthService.getZuid()

    /**
     * Exposes the service's token field directly, and getExpiresIn does the same for its expiry;
     * both are nullable, so callers must handle absence.
     */
    override fun getIAMToken(): String? = tvOAuthService.authToken

    override fun getExpiresIn(): Long? = tvOAuthService.expiresIn

    override fun getDataListener(): DataListener? = tvOAuthService.getDataListener()

    override fun setDataListener(dataListener: DataListener) {
        tvOAuthService.setDataListener(dataListener)
    }

    
}
