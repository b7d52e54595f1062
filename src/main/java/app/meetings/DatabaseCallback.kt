package app.meetings

import app.cash.sqldelight.db.SqlCursor

/**
 * Table-change notifiers of the member side tables and a single-column cursor mapper, selected by
 * [kind] like [MembersEmitter]: a cursor maps column 0 to a Boolean; any other argument is the
 * notifier's emit callback and gets the table that [kind] names.
 */
class DatabaseCallback(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        if (p0 is SqlCursor) return p0.getBoolean(0)!!
        @Suppress("UNCHECKED_CAST")
        (p0 as Function1<Any?, Any?>).invoke(
            when (kind) {
                11 -> "LocalPinMemberEntity"
                13 -> "ShareRequestMemberEntity"
                17 -> "SpeakRequestMemberEntity"
                20, 24 -> "SpotLightMemberEntity"
                else -> "WaitingRequestMemberEntity"
            }
        )
        return Unit
    }
}
