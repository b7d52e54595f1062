/*
 * Turns each list of recent calls from the repository into a list of grouped UI entries and emits
 * it. Each call gets a key made of its userId, a flag that is true when the current user placed it
 * or its status is "end", and its start day. Runs of consecutive calls with equal keys collapse
 * into one CallUiState. Each entry is built from the first call of its run and carries the run
 * length, the start time of the run's last call and the ids of every call in the run.
 */
package com.belrobex.tv.domain.usecase

import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.domain.entity.Call
import com.belrobex.tv.domain.entity.CallUiState
import com.belrobex.tv.util.Constants
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transform

class GetCallsUseCase {
    /**
     * One grouped list is emitted per upstream list, and an empty input list yields an empty
     * output list.
     */
    suspend operator fun invoke(): Flow<List<CallUiState>> = TvRepository.instance().getRecentCalls().transform {
            val calls: MutableList<CallUiState> = mutableListOf()
            // Tracks the first call of the group being built, because it is only reassigned when a
            // new group starts.
            var previousCall = null as Call?
            var timesCounter = 1
            var newestCallTime = null as Long?
            val myId = BelrobexWebSocketConnectionHandler.authenticator.zuid
            var idList = ArrayList<String>()
            // Consecutive calls with the same user, direction/end state and day are grouped into one entry
            for (call in it) {
                val currentKey = call.run {
                    "${this.userId}_${
                        this.callerDetail?.id == myId || this.status == "end"
                    }_${Constants.getFormattedDate(this.startTime, "dd/MM/yyyy")}"
                }
                val previousKey = previousCall?.run {
                    "${this.userId}_${
                        this.callerDetail?.id == myId || this.status == "end"
                    }_${Constants.getFormattedDate(this.startTime, "dd/MM/yyyy")}"
                }
                // On the first call previousKey is null, so it always starts a new group. Example:
                // A(u1, day1), B(u1, day1), C(u2) gives A with a count of 2, B's start time and
                // ids [A, B], then C alone.
                if (previousKey == currentKey) {
                    timesCounter++
                    newestCallTime = call.startTime
                    idList.add(call.callId)
                } else {
                    // Closes the previous group. MISSED applies only when someone else placed its
                    // first call and that call has status missed or missed_on_busy.
                    previousCall?.let { pCall ->
                        val type =
                            if (pCall.callerDetail?.id != myId && (pCall.status == "missed" || pCall.status == "missed_on_busy")) {
                                CallUiState.CallGroupType.MISSED
                            } else {
                                CallUiState.CallGroupType.ALL
                            }
                        calls.add(
                            pCall.toUiEntity(
                                timesCounter,
                                newestCallTime ?: pCall.startTime,
                                type,
                                idList, myId
                            )
                        )
                        // A new list is used instead of clearing, because the old list was just
                        // passed on as the emitted entry's groupedCallIds.
                        idList = ArrayList()
                    }
                    timesCounter = 1
                    // Reset to null so that a group of one falls back to its own startTime.
                    newestCallTime = null
                    idList.add(call.callId)
                    previousCall = call
                }
            }
            // The loop only closes a group when a different key appears, so the final group is
            // added here.
            previousCall?.let { lastCall ->
                val type =
                    if (lastCall.callerDetail?.id != myId && (lastCall.status == "missed" || lastCall.status == "missed_on_busy")) {
                        CallUiState.CallGroupType.MISSED
                    } else {
                        CallUiState.CallGroupType.ALL
                    }
                calls.add(
                    lastCall.toUiEntity(
                        timesCounter,
                        newestCallTime ?: lastCall.startTime,
                        type,
                        idList, myId
                    )
                )
            }
            emit(calls)
    }
}
