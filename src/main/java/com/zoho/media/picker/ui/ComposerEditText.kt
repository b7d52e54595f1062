package com.zoho.media.picker.ui

import callbacks.MultiCallback
import input.ComposerInputConnection
import input.KeyboardInputListener
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.inputmethod.InputConnectionCompat
import com.bumptech.glide.e_2

class ComposerEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs, 0) {
    var imgTypeString = arrayOf("image/png", "image/gif", "image/jpeg", "image/webp")
    val callback: InputConnectionCompat.OnCommitContentListener = MultiCallback(13, this)

    init {
        e_2.o(
            this,
            DEFAULT_FLAGS
        )
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        // Wrapping with InputConnectionCompat routes content the keyboard commits, such as images,
        // to the callback instead of inserting it as text.
        val ic = ComposerInputConnection(super.onCreateInputConnection(outAttrs), true)
        return InputConnectionCompat.createWrapper(ic, outAttrs, callback)
    }

    /**
     * Releasing Back returns false so the IME and the system still handle it. Other keys go
     * through dispatchKeyEvent before the IME sees them.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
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
