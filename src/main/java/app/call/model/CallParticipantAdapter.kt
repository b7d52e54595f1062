package app.call.model

import com.squareup.sqldelight.ColumnAdapter
import com.zoho.cliq.direct_call_core.entity.MemberRole

/**
 * Column adapter of the CallParticipant table's memberRole column, as SQLDelight 1.x generates
 * CallParticipant.Adapter.
 */
class CallParticipantAdapter(
  val memberRoleAdapter: ColumnAdapter<MemberRole, String>
)
