/*
 * Chooses a visibility layout for the recordings screen from the empty flag, launching each view
 * update on the main dispatcher of the given scope.
 */
package com.belrobex.tv.ui.fragment

import android.view.View

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun handleRecordingListEmpty(
    coroutineScope: CoroutineScope,
    fragment: RecordedMeetFragment,
    verticalGridFragment: View,
    isEmpty: Boolean
) {
    // Loading wins: with listLoader true, the loader panel shows even when isEmpty is true.
    if (!fragment.recordingViewModel.listLoader.value) {
        if (isEmpty) {
            coroutineScope.launch(Dispatchers.Main) {
                showLinearLayoutState(verticalGridFragment)
            }
        } else {
            coroutineScope.launch(Dispatchers.Main) {
                showFrameAndTextState(verticalGridFragment)
            }
        }
    } else {
        coroutineScope.launch(Dispatchers.Main) {
            showConstraintLayoutState(verticalGridFragment)
        }
    }
}
