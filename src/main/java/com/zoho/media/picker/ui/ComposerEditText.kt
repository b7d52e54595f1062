/*
 * An edit text that lets keyboards commit images directly into it. onCreateInputConnection
 * advertises the MIME types in imgTypeString and wraps the connection so committed content reaches
 * callback, which reports success only for content matching one of those same types. Because one
 * array drives both steps, changing it changes both what keyboards offer and what is accepted.
 * Keys are handled by the view before the keyboard sees them, except the release of Back.
 */
package com.zoho.media.picker.ui

import input.KeyboardInputListener
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat

class ComposerEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs, 0) {
    var imgTypeString = arrayOf("image/png", "image/gif", "image/jpeg", "image/webp")
    // Accepts committed content whose type is one of imgTypeString, after asking for read access
    // when the keyboard offers it.
    val callback: InputConnectionCompat.OnCommitContentListener =
        InputConnectionCompat.OnCommitContentListener { info, flags, _ ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 &&
                (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0
            ) {
                // If the permission request throws, the content is refused rather than read
                // without access.
                try {
                    info.requestPermission()
                } catch (e: Exception) {
                    return@OnCommitContentListener false
                }
            }
            imgTypeString.any { info.description.hasMimeType(it) }
        }

    init {
        // The current typeface is applied again with style flags 0, so any bold or italic style
        // from attributes is dropped.
        setTypeface(
            typeface,
            DEFAULT_FLAGS
        )
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        // The wrapper is created as mutable, and the compat wrapper then routes commitContent
        // calls to callback.
        val ic = InputConnectionWrapper(super.onCreateInputConnection(outAttrs), true)
        EditorInfoCompat.setContentMimeTypes(outAttrs, imgTypeString)
        return InputConnectionCompat.createWrapper(ic, outAttrs, callback)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Returning false on Back release leaves that key unhandled here, so the keyboard or
        // system can act on it; any other event goes to this view's own dispatchKeyEvent first.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            return false
        }
        return dispatchKeyEvent(event)
    }

    fun setKeyBoardInputCallbackListener(listener: KeyboardInputListener?) {

    }

    fun setEnterToSend(enter: Boolean) {

    }

    companion object {
        private const val DEFAULT_FLAGS = 0
    }
}
