/*
 * Shows a dialog explaining why camera, microphone or both permissions are needed, driven by an
 * observed State value. ShowRationaleDialog fades the dialog in whenever that value is anything
 * other than NONE. It picks a title and body string for each case, and the body wording depends on
 * forDashboard. Each case hands its strings and callbacks to PermissionRequestAlertDialog, which
 * draws a themed AlertDialog with two TV buttons. The dialog stays visible until the state value
 * becomes NONE, and nothing in this code sets that value itself.
 */
package com.belrobex.tv.meetings.ui.compose.components

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text

import com.belrobex.tv.R
import com.belrobex.tv.ui.compose.resources.Body1
import com.belrobex.tv.ui.compose.resources.BottomSheetDefault
import com.belrobex.tv.ui.compose.resources.DarkSurfaceAt2
import com.belrobex.tv.ui.compose.resources.HeadLine1
import com.belrobex.tv.ui.compose.resources.LightOnPrimary

@Composable
public fun ShowRationaleDialog(
    permissionRationale: State<PermissionsRationale>,
    dismissAction: () -> Unit,
    forDashboard: Boolean = false
) {
    // The cast throws a ClassCastException unless the composition's context is an Activity, which
    // is needed for startActivityForResult and packageName.
    val activity = LocalContext.current as Activity
    // Visibility is read from the State on each recomposition, so changing
    // permissionRationale.value outside this composable is what shows or hides the dialog.
    AnimatedVisibility(
        visible = permissionRationale.value != PermissionsRationale.NONE,
        enter = fadeIn(),
        exit = fadeOut()
    ) {

        // Each non-NONE value maps to its own title and body pair, while NONE and any other value
        // fall to else and draw nothing.
        when (permissionRationale.value) {
            // COMBINED is used when both camera and microphone need explaining, so the strings
            // mention both.
            PermissionsRationale.COMBINED -> PermissionRequestAlertDialog(
                dialogTitle = stringResource(R.string.prejoin_dialog_camera_mic_title),
                dialogText = if (forDashboard) {
                    // With forDashboard true the dashboard wording is shown; with the default
                    // false the join wording is used.
                    stringResource(R.string.prejoin_dialog_camera_mic_text_dashboard)
                } else {
                    stringResource(R.string.prejoin_dialog_camera_mic_text_join)
                },
                onDismissRequest = dismissAction,
                confirmButtonText = stringResource(id = R.string.prejoin_dialog_fix_it_button),
                confirmButtonClickAction = {
                    // Opens this app's system settings page so the permission can be granted there
                    val settingsIntent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // The "package" scheme URI names this app, which the
                            // application-details settings action needs in order to open the right
                            // page. dismissAction runs right after the launch rather than after
                            // the user returns, and the launch result is not handled here.
                            data = Uri.fromParts("package", activity.packageName, null)
                        }
                    activity.startActivityForResult(settingsIntent, 12345, null)
                    dismissAction()
                },
                dismissButtonText = stringResource(id = R.string.prejoin_dialog_maybe_later),
                dismissButtonClickAction = dismissAction
            )

            // CAM differs from COMBINED only in its strings, and its confirm and dismiss behaviour
            // is identical.
            PermissionsRationale.CAM -> PermissionRequestAlertDialog(
                dialogTitle = stringResource(R.string.prejoin_dialog_camera_title),
                dialogText = if (forDashboard) {
                    stringResource(R.string.prejoin_dialog_camera_text_dashboard)
                } else {
                    stringResource(R.string.prejoin_dialog_camera_text_join)
                },
                onDismissRequest = dismissAction,
                confirmButtonText = stringResource(id = R.string.prejoin_dialog_fix_it_button),
                confirmButtonClickAction = {
                    val settingsIntent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // The same package URI and request code as the COMBINED case are used,
                            // so a returning result cannot tell the cases apart.
                            data = Uri.fromParts("package", activity.packageName, null)
                        }
                    activity.startActivityForResult(settingsIntent, 12345, null)
                    dismissAction()
                },
                dismissButtonText = stringResource(id = R.string.prejoin_dialog_maybe_later),
                dismissButtonClickAction = dismissAction
            )

            // MIC follows the same pattern, using microphone-only strings.
            PermissionsRationale.MIC -> PermissionRequestAlertDialog(
                dialogTitle = stringResource(R.string.prejoin_dialog_mic_title),
                dialogText = if (forDashboard) {
                    stringResource(R.string.prejoin_dialog_mic_text_dashboard)
                } else {
                    stringResource(R.string.prejoin_dialog_mic_text_join)
                },
                onDismissRequest = dismissAction,
                confirmButtonText = stringResource(id = R.string.prejoin_dialog_fix_it_button),
                confirmButtonClickAction = {
                    val settingsIntent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            data = Uri.fromParts("package", activity.packageName, null)
                        }
                    activity.startActivityForResult(settingsIntent, 12345, null)
                    dismissAction()
                },
                dismissButtonText = stringResource(id = R.string.prejoin_dialog_maybe_later),
                dismissButtonClickAction = dismissAction
            )

            else -> Unit
        }
    }
}

/**
 * A generic two-button dialog where every visual choice is fixed and only text and callbacks vary.
 * Both buttons share the surface container colour and 24.dp bottom padding. The title uses
 * HeadLine1 and the body uses Body1 aligned left.
 */
@Composable
fun PermissionRequestAlertDialog(
    dialogTitle: String,
    dialogText: String,
    onDismissRequest: () -> Unit,
    confirmButtonText: String,
    confirmButtonClickAction: () -> Unit,
    dismissButtonText: String,
    dismissButtonClickAction: () -> Unit
) {
    // onDismissRequest fires on back press or an outside tap, separately from the buttons.
    // ShowRationaleDialog passes the same dismissAction to both paths.
    AlertDialog(
        containerColor = DarkSurfaceAt2,
        shape = RoundedCornerShape(24.dp),
        onDismissRequest = onDismissRequest,
        confirmButton = {
            Button(
                modifier = Modifier
                    .padding(bottom = 24.dp),
                onClick = confirmButtonClickAction,
                colors = ButtonDefaults.colors(containerColor = DarkSurfaceAt2)
            ) {
                // The label uses LightOnPrimary on DarkSurfaceAt2 so it stays readable against the
                // button colour, which matches the dialog background.
                Text(
                    text = confirmButtonText,
                    color = LightOnPrimary,
                    style = Body1
                )
            }
        },
        dismissButton = {
            Button(
                modifier = Modifier
                    .padding(bottom = 24.dp),
                onClick = dismissButtonClickAction,
                colors = ButtonDefaults.colors(containerColor = DarkSurfaceAt2)
            ) {
                // The dismiss label is styled the same as the confirm label, so neither button
                // stands out visually.
                Text(
                    text = dismissButtonText,
                    color = LightOnPrimary,
                    style = Body1
                )
            }
        },
        title = {
            Text(
                text = dialogTitle,
                color = LightOnPrimary,
                style = HeadLine1
            )
        },
        text = {
            Text(
                text = dialogText,
                color = BottomSheetDefault,
                style = Body1.copy(
                    textAlign = TextAlign.Left
                )
            )
        }
    )
}
