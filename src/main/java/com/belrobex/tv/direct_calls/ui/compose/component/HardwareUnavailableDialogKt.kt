/*
 * Chooses the title, message and button texts for a hardware warning dialog by type and hands them
 * to TvAlertDialog. NO_HARDWARE gets the error texts and a null second button text, and every
 * other type gets the warning texts plus a retry button.
 */
@file:JvmName("HardwareUnavailableDialogKt")

package com.belrobex.tv.direct_calls.ui.compose.component

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.belrobex.tv.R
import com.belrobex.tv.ui.compose.component.TvAlertDialog

@Composable
fun HardwareUnavailableDialog(
    type: HardwareDialogType,
    onContinueAnyway: () -> Unit,
    onCancel: () -> Unit
) {
    // Any type other than NO_HARDWARE, such as NO_MIC_WARNING, takes the warning branch of each
    // choice.
    val title = if (type == HardwareDialogType.NO_HARDWARE)
        R.string.dialogError else R.string.dialogWarn
    val message = if (type == HardwareDialogType.NO_HARDWARE)
        R.string.errorRequireCameraAndMic else R.string.mediaPermissionMsgMicrophone
    val buttonOne = R.string.dialogCancel
    val buttonTwo = if (type == HardwareDialogType.NO_HARDWARE) null else R.string.enterRoomRetryMessage
    // The first button shows the cancel text and runs onCancel; the second button's text is paired
    // with onContinueAnyway through dismissAction.
    TvAlertDialog(
        titleId = title,
        messageId = message,
        confirmTextId = buttonOne,
        dismissButtonTextId = buttonTwo,
        dismissAction = onContinueAnyway,
        confirmButtonClickAction = onCancel
    )
}

/**
 * These previews render both branches: NO_MIC_WARNING here and NO_HARDWARE below.
 */
@Composable
@Preview
private fun PreviewHardwareUnavailableDialog_NoMic() {
    MaterialTheme {
        HardwareUnavailableDialog(
            type = HardwareDialogType.NO_MIC_WARNING,
            onContinueAnyway = {},
            onCancel = {}
        )
    }
}

@Composable
@Preview
private fun PreviewHardwareUnavailableDialog_NoHardware() {
    MaterialTheme {
        HardwareUnavailableDialog(
            type = HardwareDialogType.NO_HARDWARE,
            onContinueAnyway = {},
            onCancel = {}
        )
    }
}
