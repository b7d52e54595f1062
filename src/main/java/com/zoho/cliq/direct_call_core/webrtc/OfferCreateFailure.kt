package com.zoho.cliq.direct_call_core.webrtc

import androidx.fragment.app.d0_2
import kotlinx.coroutines.CoroutineScope

/**
 * This passes the same prefix as answerCreateFailure.
 */
internal fun CoroutineScope.offerCreateFailure(message : String) = d0_2.v("onCreateFailure ", message, this)
