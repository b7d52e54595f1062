package com.zoho.cliq.direct_call_core.webrtc

import androidx.fragment.app.d0_2
import kotlinx.coroutines.CoroutineScope

/**
 * The receiver scope is passed along with the failure message.
 */
internal fun CoroutineScope.answerSetFailure(error: String) = d0_2.v("onSetFailure ", error, this)
