/*
 * One TextWatcher type serves two roles, chosen by the constructor and recorded in controller.
 * Built with a fragment and a shared oldText reference, it checks caption edits and stores them
 * per path. Built with a search bar and a runnable, it reruns that runnable on text changes. Each
 * callback returns early for the role it does not serve.
 */
package app.camera2

import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.leanback.widget.SearchBar
import com.zoho.media.picker.R
import com.zoho.media.picker.ui.fragments.MediaUploadPreviewFragment
import kotlin.jvm.internal.Ref

internal class PreviewTextWatcher : TextWatcher {
    private var fragment: MediaUploadPreviewFragment? = null
    /**
     * Passed in by reference, so the caller sees every accepted caption value.
     */
    private var oldText: Ref.ObjectRef<String?>? = null
    private var recompute: Runnable? = null
    private var searchBar: SearchBar? = null
    private var controller: Int = 0

    internal constructor(
        searchBar: SearchBar?,
        recompute: Runnable?
    ) {
        this.controller = 1
        this.searchBar = searchBar
        this.recompute = recompute
    }

    internal constructor(
        fragment: MediaUploadPreviewFragment?,
        oldText: Ref.ObjectRef<String?>?
    ) {
            this.controller = 0
            this.fragment = fragment
            this.oldText = oldText
    }

    override fun afterTextChanged(s: Editable?) {
        if (this.controller != 0) {
            return
        }
        val fragment = this.fragment
        val oldText = this.oldText
        val index: Int =
            fragment!!.binding.pager.currentItem
        val paths: MutableList<String> =
            fragment.viewModel.selectedFiles.toMutableList()
        // The caption belongs to the item the pager shows, found by its position in the selection.
        val path = paths[index]

        if (s != null) {
            val newText = s.toString()
            // Unchanged text returns here, so resetting the text back to oldText below passes
            // through this watcher without repeating the check.
            if (newText == oldText!!.element) {
                return
            }

            // Text over 700 characters, for example 701, or more than 15 lines is rejected.
            // oldText keeps the previous accepted value, a task posted to the caption view puts it
            // back, and a toast is shown.
            val maxCharCount = 700
            if (newText.length > maxCharCount || fragment.binding.captionEditText.lineCount > 15) {
                fragment.binding.captionEditText.post {
                    fragment.binding.captionEditText.setText(oldText.element)
                }
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.max_char_msg),
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else {
                oldText.element = newText
            }
        } else if (oldText!!.element != null) {
            fragment.binding.captionEditText.setText(oldText.element)
        }
        // Rejected edits store the old value, so the saved caption for this path is the last
        // accepted text.
        fragment.viewModel.captions.put(path, oldText.element)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if (this.controller != 0) {
            return
        }
    }

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        if (this.controller == 0) {
            return
        }
        val recompute = this.recompute!!
        val searchBar: SearchBar = this.searchBar!!
        val mainLooperHandler = searchBar.handler
        // Nothing is recomputed while voice recognition is active.
        if (searchBar.isRecognizing) {
            return
        }
        // Removing pending runs before posting leaves at most one queued recompute, even when
        // typing is fast.
        mainLooperHandler.removeCallbacks(recompute)
        mainLooperHandler.post(recompute)
    }
}
