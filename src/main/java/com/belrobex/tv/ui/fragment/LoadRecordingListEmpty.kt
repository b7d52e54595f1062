/*
 * Forwards every emitted value of the view model's empty flag to handleRecordingListEmpty,
 * suspending the caller for as long as collection lasts.
 */
package com.belrobex.tv.ui.fragment

import android.view.View

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal suspend fun loadRecordingListEmpty(
    coroutineScope: CoroutineScope,
    fragment: RecordedMeetFragment,
    verticalGridFragment: View
) {
    fragment.recordingViewModel.isRecordingListEmpty.collectLatest { isEmpty ->
        handleRecordingListEmpty(coroutineScope ,fragment, verticalGridFragment, isEmpty)
    }
}
