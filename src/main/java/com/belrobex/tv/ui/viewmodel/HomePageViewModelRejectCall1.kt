/*
 * Rejects a call by its id through DirectCallWrapper, suspending until that call returns.
 */
package com.belrobex.tv.ui.viewmodel

import com.belrobex.tv.direct_calls.data.DirectCallWrapper

suspend fun homePageViewModelRejectCall1(callId: String) {
    DirectCallWrapper.rejectCall(callId)
}
