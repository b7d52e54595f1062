/*
 * Shows a full-screen update prompt that can't be dismissed: the back key and the second
 * TvAlertDialog callback close the activity, and the first callback calls startUpdate() on the
 * view model.
 */
package com.belrobex.tv.ui.compose.component

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.tv.material3.ButtonDefaults
import com.belrobex.tv.ui.compose.resources.staticBlack
import com.belrobex.tv.ui.compose.resources.staticWhite
import com.belrobex.tv.ui.viewmodel.AppUpdateViewModel

@Composable
fun ForceUpdateAvailablePopUp(appUpdateViewModel: AppUpdateViewModel) {
    // The cast throws unless the composition's context is an Activity, so this must be hosted
    // directly in one.
    val activity = LocalContext.current as Activity

    // Back closes the app instead of dismissing the prompt.
    BackHandler {
        activity.finish()
    }

    Box(modifier = Modifier
        .fillMaxSize()) {

        // string and drawable resource ids of the dialog
        TvAlertDialog(
            2132083300,
            2132083299,
            2132083298,
            2132082843,
            2131231292,
            2131230923,
            ButtonDefaults.colors(
                staticWhite.copy(alpha = 0.1f),
                staticWhite,
                staticWhite,
                staticBlack,
            ),
            {
                appUpdateViewModel.startUpdate()
            },
            {
                activity.finish()
            },
        )
    }
}
