/*
 * Logs a change of the selected ICE candidate pair, including both candidates, the reason, and the
 * event's estimated-disconnect and last-data-received times.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope
import org.webrtc.CandidatePairChangeEvent

internal fun CoroutineScope.onSelectedCandidatePairChanged(event: CandidatePairChangeEvent){
    callLogD("onSelectedCandidatePairChanged  remote is ${event.remote} and local is ${event.local} reason is  ${event.reason} estimated disconnected Time is ${event.estimatedDisconnectedTimeMs} last data received is ${event.lastDataReceivedMs}")
}
