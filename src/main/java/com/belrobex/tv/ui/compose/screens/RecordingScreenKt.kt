/*
 * Shows the user's recordings in a paged TV grid, with loading and empty states, and links the
 * screen to a side drawer and a player activity. The screen collects three view-model flows: the
 * list, a loading flag and an empty flag. Grid items ask the view model for more recordings near
 * the end, and a click starts the player activity. Back and DPAD-left open a closed drawer, and
 * back with the drawer open finishes the activity.
 */
package com.belrobex.tv.ui.compose.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.grid.TvLazyGridScope
import androidx.tv.foundation.lazy.grid.rememberTvLazyGridState
import androidx.tv.material3.DrawerState
import androidx.tv.material3.DrawerValue
import com.belrobex.tv.R
import com.belrobex.tv.domain.entity.Recordings
import com.belrobex.tv.recordingplayer.presentation.ui.RecordedPlayerUiActivity
import com.belrobex.tv.ui.compose.component.EmptyState
import com.belrobex.tv.ui.compose.component.HeaderWithLazyGrid
import com.belrobex.tv.ui.compose.component.RecordingCard
import com.belrobex.tv.ui.compose.component.TitleLoader
import com.belrobex.tv.ui.viewmodel.HomePageViewModel
import com.belrobex.tv.ui.viewmodel.RecordingsViewModel
import com.belrobex.tv.util.Constants
import com.belrobex.tv.util.applyIf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

@Composable
fun RecordingScreen(
    drawerState: DrawerState, recordingViewModel: RecordingsViewModel, homePageViewModel: HomePageViewModel
) {
    // Kept as a State object, not unwrapped with by, so each grid item reads recordingList.value
    // when it composes and sees the newest list.
    val recordingList = recordingViewModel.recordingList.collectAsState()
    val isLoading by recordingViewModel.listLoader.collectAsState()
    val isEmpty by recordingViewModel.isRecordingListEmpty.collectAsState()
    val gridState = rememberTvLazyGridState()
    // The grid counts as scrolled once its first item is no longer the top one
    val isScrolled by remember { derivedStateOf { gridState.firstVisibleItemIndex > 0 } }

    val context = LocalContext.current
    // Null when the context is not an Activity; then back finishes nothing and card clicks start
    // nothing.
    val activity = LocalContext.current as? Activity

    // Keyed on Unit, so init runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { recordingViewModel.init() }
    // Re-runs only when isScrolled flips, for example when the first visible index goes from 0 to
    // 1, and copies the flag into the home view model's banner state.
    LaunchedEffect(isScrolled) { homePageViewModel.addAlphaToBanner.value = isScrolled }
    BackHandler { handleBackPress(drawerState, activity) }
    // Pressing DPAD left opens a closed drawer
    val backHandler = { event: ComposeKeyEvent ->
        if (event.nativeKeyEvent.action == KeyEvent.ACTION_UP && event.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Only the key-up of DPAD left is handled, and the lambda always returns false, so the
            // event is never consumed.
            if (drawerState.currentValue == DrawerValue.Closed) {
                drawerState.setValue(DrawerValue.Open)
            }
        }
        false
    }

    // The key handler and focusable are added only when no cards are shown, so the column itself
    // can take focus and receive DPAD-left.
    Column(
        modifier = Modifier.fillMaxSize()
            .applyIf(isEmpty || recordingList.value.isEmpty(), Modifier.onKeyEvent(backHandler).focusable())
            .padding(start = 80.dp, top = 104.dp)
    ) {
        // The loader wins over the empty state even if both flags are true, and the grid shows
        // whenever neither flag is set, even if the list is empty.
        when {
            isLoading -> TitleLoader(R.string.my_recordings)
            isEmpty -> EmptyState(
                R.string.my_recordings,
                Modifier.align(Alignment.CenterHorizontally),
                R.drawable.no_recording,
                R.string.no_recordings_available
            )

            else -> {
                HeaderWithLazyGrid(title = R.string.my_recordings, lazyGridState = gridState, lazyGridContent = {
                    addRecordingItems(recordingList, context, activity, recordingViewModel)
                })
            }

        }
    }


}

private fun TvLazyGridScope.addRecordingItems(
    recordingList: State<List<Recordings>>,
    context: Context,
    activity: Activity?,
    model: RecordingsViewModel
) {
    // The count comes from the list when this scope is built, and each item looks up its entry by
    // index.
    items(count = recordingList.value.size, itemContent = { index ->
        val recordings = recordingList.value[index]
        RecordingCard(Modifier, recordings) { recording ->
            context.launchRecordingPlayer(activity, recording)
        }
        // Load the next page when one of the last four items is shown
        if (index >= recordingList.value.size - 4) {
            // With 20 items, indices 16 to 19 each call this whenever they compose, so one page
            // end can trigger several calls.
            model.fetchMoreRecordings()
        }
    })
}

/**
 * Besides the whole recording, the intent carries meetingId, index as a string and a base URL
 * constant under the keys shown.
 */
private fun Context.launchRecordingPlayer(activity: Activity?, recordings: Recordings) {
    val intent = Intent(this, RecordedPlayerUiActivity::class.java)
    intent.putExtra("recordedMeetData", recordings)
    // The launch body runs wholly on Main, so the extras are added and the activity starts after
    // this function returns.
    CoroutineScope(Dispatchers.IO).launch {
        withContext(Dispatchers.Main) {
            intent.putExtra("recordedMeetMainServerUrl", recordings.meetingId)
            intent.putExtra("recordedMeetBackupServerUrl", recordings.index.toString())
            intent.putExtra("recordedMeetBaseUrl", Constants.BELROBEX_URL)
            activity?.startActivity(intent)
        }
    }
}

private fun handleBackPress(drawerState: DrawerState, activity: Activity?) {
    // When the drawer is already open, back finishes the activity rather than closing the drawer.
    if (drawerState.currentValue == DrawerValue.Closed) {
        drawerState.setValue(DrawerValue.Open)
    } else {
        activity?.finish()
    }
}
