/*
 * Stores one internal callback that takes a Bitmap and two Ints; sendProcessedBitmap overwrites
 * any earlier callback.
 */
@file:JvmName("CameraXLifecycleOwnerManagerKt")

package com.zoho.rtcp_core.connection

import android.graphics.Bitmap

internal typealias sendProcessedBitmap = (Bitmap, Int, Int) -> Unit

internal var getProcessedBitmap: sendProcessedBitmap? = null

internal fun sendProcessedBitmap(function: sendProcessedBitmap) {
    getProcessedBitmap = function
}
