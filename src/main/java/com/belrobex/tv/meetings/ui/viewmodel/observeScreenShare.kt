/*
 * Mirrors the controller's screen-share state into the view model's fields and decodes each frame
 * into a bitmap. A null state resets every share field, while a present state publishes the call
 * id, the frame text and the sharer name before decoding.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import android.graphics.BitmapFactory
import android.util.Base64
import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.flow.collectLatest

suspend fun MeetingUiViewModel.observeScreenShare() {
    val screenShareFlow = MeetingController.instance().screenShare
    screenShareFlow?.collectLatest { screenShareState ->
        if (screenShareState == null) {
            // Each field drops back to its idle value so the UI shows no stale share.
            isScreenShareActive.value = false
            screenShareCallId.value = null
            screenSharerName.value = ""
            screenShareImage.value = null
            screenShareBitmap.value = null
            return@collectLatest
        }

        isScreenShareActive.value = true
        screenShareCallId.value = screenShareState.screenSharerCallId
        screenShareImage.value = screenShareState.base64Frame
        screenSharerName.value = screenShareState.screenSharerName

        val decodedBytes = screenShareState.base64Frame?.let { Base64.decode(it, Base64.DEFAULT) }
        // Stays null when no frame was sent or the bytes do not form a decodable image.
        val decodedBitmap = decodedBytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        screenShareBitmap.value = decodedBitmap
    }
}
