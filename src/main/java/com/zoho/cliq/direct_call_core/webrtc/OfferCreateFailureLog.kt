package com.zoho.cliq.direct_call_core.webrtc

import androidx.fragment.app.d0_2

import kotlinx.coroutines.CoroutineScope

/**
 * message may be null; it is passed on unchanged together with this scope.
 */
internal suspend fun CoroutineScope.logOfferCreateFailure(
    message: String?
) {
    d0_2.v("onCreateFailure ",message, this)
}
