/*
 * Forwards every emitted value of the view model's loading flag to handleRecordingListState.
 * collectLatest cancels an unfinished handler call when a newer value arrives.
 */
package com.belrobex.tv.ui.fragment

import android.view.View

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal suspend fun loadRecordingListState(
    coroutineScope: CoroutineScope,
    fragment: RecordedMeetFragment,
    verticalGridFragment: View
) {
    fragment.recordingViewModel.listLoader.collectLatest { loading ->
        handleRecordingListState(coroutineScope,fragment, verticalGridFragment, loading)
    }
}
