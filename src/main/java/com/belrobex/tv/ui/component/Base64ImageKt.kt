/*
 * Decodes a Base64 string into a bitmap and shows it as a Compose image, drawing nothing when the
 * text is empty or cannot be decoded.
 */
package com.belrobex.tv.ui.component

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap

@Composable
fun Base64Image(
    modifier: Modifier,
    imageData: String
) {
    if (imageData.isNotEmpty()) {
        val imageBitmap = try {
            // Trimming drops surrounding whitespace before decoding; malformed Base64 throws
            // IllegalArgumentException, which is caught below.
            val imageBytes = Base64.decode(imageData.trim(), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
        // decodeByteArray returns null for valid Base64 that is not a recognised image, so this
        // check covers that case.
        if (imageBitmap != null) {
            Image(
                bitmap = imageBitmap.asImageBitmap(),
                contentDescription = "",
                modifier = modifier
            )
        }
    }
}
