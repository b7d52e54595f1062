/*
 * Emits a timestamp now and then every 30 seconds while the collecting coroutine stays active.
 */
package com.belrobex.tv.ui.viewmodel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

suspend fun FlowCollector<Long>.homePageViewModelProvideCurrentTime1() {
    var currentTime = System.currentTimeMillis()
    while (coroutineContext.isActive) {
        emit(currentTime)
        val updateIntervalMs = 30000L
        // The next value is the previous one plus 30000, not a fresh clock read, so a start of
        // 1000 gives 31000 and then 61000.
        currentTime += updateIntervalMs
        delay(updateIntervalMs)
    }
}
