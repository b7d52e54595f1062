/*
 * Declares the call table's reads and writes, keyed by the call id; the enum columns take
 * CallType, AVCallState and NetworkStrength values.
 */
package app.call.model

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.entity.NetworkStrength

/**
 * The queries of call.sq, in the form SQLDelight 1.x generates them; CallQueriesImpl runs them.
 */
interface CallQueries : Transacter {
  fun getCall(callId: String): Query<CallDetails>

  fun updateEndTime(endTime: Long, callId: String)

  fun updateNetworkState(networkStrength: NetworkStrength, callId: String)

  fun insertCall(
    id: String,
    callType: CallType,
    callState: AVCallState,
    startTime: Long,
    longPollingTimeInterval: Long,
    connectionTimeOut: Long,
    reconnectionInterval: Long,
    networkStrength: NetworkStrength
  )

  fun updateCallState(callState: AVCallState, callId: String)

  /**
   * The connected time is nullable, so a call can be stored without one; like the other updates,
   * the callId that picks the row comes last.
   */
  fun updateCallConnectedTime(callConnectedTime: Long?, callId: String)
}
