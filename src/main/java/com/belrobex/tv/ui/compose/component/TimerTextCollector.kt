/*
 * Writes each string a timer flow emits into Compose state, so readers recompose per emission.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class TimerTextCollector(private val timerText: MutableState<String?>) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        timerText.value = value
    }
}
