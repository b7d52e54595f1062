package app.call.model

import com.squareup.sqldelight.ColumnAdapter
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.entity.NetworkStrength

/**
 * Column adapters of the Call table's enum columns, as SQLDelight 1.x generates Call.Adapter.
 */
class CallAdapter(
  val callTypeAdapter: ColumnAdapter<CallType, String>,
  val callStateAdapter: ColumnAdapter<AVCallState, String>,
  val networkStrengthAdapter: ColumnAdapter<NetworkStrength, String>
)
