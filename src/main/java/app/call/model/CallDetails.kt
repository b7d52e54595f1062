/*
 * Holds an immutable snapshot of one call: its type, state, start, end and connect times, hand-off
 * flag, polling and reconnection timings, and network strength. Being a data class, it gets value
 * equality and copy from the compiler.
 */
package app.call.model

import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.entity.NetworkStrength

data class CallDetails(
    val id: String,
    val callType: CallType,
    val callState: AVCallState,
    val startTime: Long,
    val endTime: Long,
    val connectedTime: Long?,
    val isHandOffCall: Boolean,
    val longPollingTimeInterval: Long,
    val connectionTimeOut: Long,
    val reconnectionInterval: Long,
    val networkStrength: NetworkStrength
) {
    /**
     * trimMargin strips each line up to and including its bar, so the text starts with "Call ["
     * and fields are indented two spaces. A null connectedTime prints as null.
     */
    override fun toString(): String {
        return """
  |Call [
  |  id: $id
  |  callType: $callType
  |  callState: $callState
  |  startTime: $startTime
  |  endTime: $endTime
  |  connectedTime: ${connectedTime}
  |  isHandOffCall: $isHandOffCall
  |  longPollingTimeInterval: ${longPollingTimeInterval}
  |  connectionTimeOut: $connectionTimeOut
  |  reconnectionInterval: ${reconnectionInterval}
  |  networkStrength: ${networkStrength}
  |]
  """.trimMargin()
    }
}
