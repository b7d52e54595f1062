/*
 * Answers one query or performs one action against the meeting controller's state, picked by kind
 * and returned as Any?. Some kinds read flags, the layout mode, constraint maps, participants, the
 * user cache, connectivity or server time. Others clear the pending dialog, request confirmation,
 * open the panel or launch a background session task, and return Unit. Callers must cast the
 * result to the type their kind produces.
 */
package app.meetings

import meeting.state.Converters
import app.meeting.model.LayoutMode
import app.meeting.model.LayoutMode as ViewLayout
import app.meetings.MeetingSessionCoroutine as MeetingsClientTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StateSupplier(private val kind: Int, private val controller: MeetingsClient) :
    () -> Any? {
    override fun invoke(): Any? {
        val state = controller.state
        return when (kind) {
            // Boolean
            0 -> state.callInfo?.isActive() == true
            // LayoutMode
            1 -> state.stageFlow.value
            // Boolean
            2 -> state.callInfo?.let { Converters.isFlagBit14Set(it.aclValueState.value) } == true
            // ViewLayout
            3 -> when (state.stageFlow.value) {
                // The `when` is exhaustive over STAGE and GRID. Both names refer to the same
                // LayoutMode type, so each value maps to itself.
                LayoutMode.STAGE -> ViewLayout.STAGE
                LayoutMode.GRID -> ViewLayout.GRID
            }
            // Map
            4 -> controller.rtcManager.layoutConstraints ?: hashMapOf<Any?, Any?>()
            // Map
            5 -> controller.rtcManager.let {
                // Grid constraints are used in GRID mode and stage constraints otherwise. A new
                // empty map is returned when the chosen one is null, so this kind never returns
                // null.
                if (state.stageFlow.value == LayoutMode.GRID) it.gridConstraints
                    ?: hashMapOf<Any?, Any?>() else it.stageConstraints
                    ?: hashMapOf<Any?, Any?>()
            }
            6 -> state.participants
            7 -> state.userCache
            // Boolean
            8 -> state.callInfo?.userId?.let { controller.wmsConfiguration?.isWMSSessionConnected(it) } == true
            // Boolean
            9 -> controller.networkMonitor.isOnline.value
            // Unit
            10 -> {
                // This launches on the controller's scope and returns at once; the launched task
                // is not awaited.
                controller.scope.launch(Dispatchers.IO, block = MeetingsClientTask(5, null, controller))
                Unit
            }
            // Unit
            11 -> {
                state.pendingDialog.set(null)
                Unit
            }
            // Unit
            12 -> {
                state.pendingDialog.set(null)
                Unit
            }
            // Unit
            13 -> {
                state.pendingDialog.set(null)
                Unit
            }
            // Unit
            14 -> {
                state.confirmRequested.value = true
                Unit
            }
            // Unit
            15 -> {
                state.pendingDialog.set(null)
                Unit
            }
            // Unit
            16 -> {
                state.pendingDialog.set(null)
                Unit
            }
            // Unit
            17 -> {
                state.pendingDialog.set(null)
                Unit
            }
            // Boolean
            18 -> state.callInfo?.userId?.let { controller.wmsConfiguration?.isWMSSessionConnected(it) } == true
            // Boolean
            19 -> controller.networkMonitor.isOnline.value
            // These kinds throw when callInfo is null, unlike the Boolean kinds, which fall back
            // to false.
            20 -> state.callInfo!!.getCurrentServerTime()
            21 -> state.callInfo!!.getCurrentServerTime()
            22 -> state.callInfo!!.getCurrentServerTime()
            // Unit
            23 -> {
                // The mutable flag is written only when the panel is not already open, so an open
                // panel is left untouched.
                if (!state.panelOpen.value) state.mutablePanelOpen.value = true
                Unit
            }
            // Boolean
            24 -> state.callInfo?.userId?.let { controller.wmsConfiguration?.isWMSSessionConnected(it) } == true
            // Boolean
            else -> controller.networkMonitor.isOnline.value
        }
    }
}
