/*
 * Chooses a layout for the recordings screen from the loading flag. While loading, only the loader
 * panel shows. Otherwise the current isRecordingListEmpty value picks the empty-state layout or
 * the list layout. Each update is launched on the main dispatcher.
 */
package com.belrobex.tv.ui.fragment

import android.view.View

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun handleRecordingListState(
    coroutineScope: CoroutineScope,
    fragment: RecordedMeetFragment,
    verticalGridFragment: View,
    loading: Boolean
) {
    if (loading) {
        coroutineScope.launch(Dispatchers.Main) {
            showConstraintLayoutOnly(verticalGridFragment)
        }
    } else if (fragment.recordingViewModel.isRecordingListEmpty.value) {
        coroutineScope.launch(Dispatchers.Main) {
            showLinearLayoutState(verticalGridFragment)
        }
    } else {
        coroutineScope.launch(Dispatchers.Main) {
            showFrameAndTextOnly(verticalGridFragment)
        }
    }
}
