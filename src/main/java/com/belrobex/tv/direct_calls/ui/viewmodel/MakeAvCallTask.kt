/*
 * Places an outgoing audio or video call through the SDK wrapper and logs the result. On success
 * it starts observing call data and then clears the initiated flag; any other status goes to the
 * view model's error handler together with the activity.
 */
package com.belrobex.tv.direct_calls.ui.viewmodel

import android.app.Activity
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.direct_calls.data.DirectCallWrapper
import com.belrobex.tv.domain.TvResult
import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope

/** Starts an outgoing audio/video call via the SDK wrapper and wires call-details observation on success. */
internal suspend inline fun makeAvCallTask(
    scope: CoroutineScope,
    remoteUserId: String,
    isVideoCall: Boolean,
    viewModel: DirectCallsViewModel,
    activity: Activity,
) {
    val result = DirectCallWrapper.makeAvCall(
        remoteUserId,
        BelrobexTvApplication.appContext,
        isVideoCall,
    )
    callLogD(scope, "makeAvCall: Result status=${result.status}, message=${result.message}")
    if (result.status == TvResult.Status.SUCCESS) {
        viewModel.observeCallData()
        viewModel.isCallInitiated.value = false
    } else {
        // Every non-SUCCESS status ends up here, and the activity is passed so the error handler
        // can act on it.
        viewModel.handleCallError(result, activity)
    }
}
