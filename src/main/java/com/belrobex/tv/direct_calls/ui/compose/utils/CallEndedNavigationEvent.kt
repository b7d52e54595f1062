/*
 * Closed set of three call-ended outcomes, carrying a CallEndedReason, a toast message string, or
 * nothing.
 */
package com.belrobex.tv.direct_calls.ui.compose.utils

import com.zoho.cliq.direct_call_core.entity.CallEndedReason

sealed class CallEndedNavigationEvent {
    data class NavigateToNoResponse(
        val callEndedReason: CallEndedReason
    ) : CallEndedNavigationEvent()
    data class FinishWithToast(val message: String) : CallEndedNavigationEvent()
    /**
     * A single shared object, since this case carries no data.
     */
    object None : CallEndedNavigationEvent()
}
