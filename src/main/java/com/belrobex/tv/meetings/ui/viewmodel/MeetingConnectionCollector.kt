/*
 * Reacts to each connection-state value by setting the model's loading flag to its inverse. On a
 * true value it also launches nine tasks on the IO dispatcher of the given scope and makes four
 * direct model calls, and a second true value starts a second full set.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Collector on controller.isMeetingConnectionEstablished: updates the loading
 * state and, once connected, starts MeetingUiViewModel's meeting observers.
 */
internal class MeetingConnectionCollector(
    private val model: MeetingUiViewModel,
    private val scope: CoroutineScope,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Loading stays shown while disconnected: false sets it true, and true clears it.
        model.loadingState.value = !value
        if (value) {
            // The emit call does not wait for these launches, and the tasks run concurrently with
            // no order between them.
            scope.launch(Dispatchers.IO) { MeetingUiViewModelInitTask1(model).run() }
            scope.launch(Dispatchers.IO) { MeetingUiViewModelInitTask2(model).run() }
            scope.launch(Dispatchers.IO) { MeetingUiViewModelInitTask3(model).run() }
            scope.launch(Dispatchers.IO) { MeetingUiViewModelInitTask4(model).run() }
            scope.launch(Dispatchers.IO) { MeetingUiViewModelInitTask5(model).run() }
            scope.launch(Dispatchers.IO) { MeetingUiViewModelInitTask6(model).run() }
            scope.launch(Dispatchers.IO) { MeetingUiViewModelInitTask7(model).run() }
            scope.launch(Dispatchers.IO) { MeetingUiViewModelInitTask8(model).run() }
            // These four calls run in the collector's own coroutine, so emit only reaches the last
            // launch after each returns.
            model.getNetworkConnectionState()
            model.getReconnectionState()
            model.getMuteAllUnMuteAllSnackBarStatus()
            model.getHostCoHostAssignedRemovedSnackBarStatus()
            // Unlike the eight numbered tasks, this task is given no model reference.
            scope.launch(Dispatchers.IO) { MeetingUiViewModelInitNine().run() }
        }
    }
}
