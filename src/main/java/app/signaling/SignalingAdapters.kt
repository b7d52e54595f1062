package app.signaling

import app.meetings.ConferenceMemberInfo
import app.meetings.HandleUserOutResponse
import app.meetings.MuteRestriction
import app.meetings.MuteState2
import app.meetings.UserIdsTimeRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// The names SignalingCoroutine's member blocks read the WMS member messages under.
val ConferenceMemberInfo.name: String? get() = userName
val ConferenceMemberInfo.status: String? get() = memberType
val ConferenceMemberInfo.adminInfo: UserIdsTimeRequest? get() = coHostsDetails
val ConferenceMemberInfo.deviceCode: Int? get() = deviceType
val ConferenceMemberInfo.updatedTime: Long? get() = messageTime
val UserIdsTimeRequest.secondaryAdminIds: List<String>? get() = userIds
val MuteRestriction.enabled: Boolean get() = !muted
val MuteRestriction.mutedByHost: Boolean get() = unMuteRestricted
val MuteState2.enabled: Boolean get() = !muted
val HandleUserOutResponse.userId: String? get() = _userId

/** Runs a suspend lambda compiled to Java (a Function2 of scope and continuation) in [context]. */
@Suppress("UNCHECKED_CAST")
internal suspend fun withContext(context: CoroutineContext, block: Function2<*, *, *>): Any? =
    kotlinx.coroutines.withContext(context, block as suspend CoroutineScope.() -> Any?)

/** Launches a suspend lambda in its compiled form (a Function2 of scope and continuation). */
@Suppress("UNCHECKED_CAST")
internal fun CoroutineScope.launch(context: CoroutineContext, block: Function2<CoroutineScope, Continuation<Any?>?, Any?>): Job =
    launch(context, block = block as suspend CoroutineScope.() -> Unit)
