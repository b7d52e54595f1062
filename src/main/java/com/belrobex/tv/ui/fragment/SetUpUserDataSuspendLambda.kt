/*
 * Shows the signed-in user in the settings area: Glide loads the same image into each setting icon
 * that is not null, and the authenticator's username fills the activity's name view.
 */
package com.belrobex.tv.ui.fragment

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView


import com.belrobex.tv.R
import com.belrobex.tv.ui.presenter.convertDpToPixel
import com.bumptech.glide.Glide

import com.bumptech.glide.load.model.GlideUrl

// Loads the image at url into both setting icons and shows the signed-in user's name.
fun setUpUserDataSuspendLambda(
    hiddenSettingIcon: ImageView?,
    fragment: RecordedMeetFragment,
    url: GlideUrl,
    placeholder: Drawable?,
    unhiddenSettingIcon: ImageView?
) {
    hiddenSettingIcon?.let {
        // requireContext throws if the fragment is no longer attached.
        val request = Glide.with(fragment.requireContext()).load(url).circleCrop()
        // Equal width and height give a square target, so circleCrop draws a round icon.
        val size = convertDpToPixel(22f)
        request
            .override(size, size)
            .placeholder(placeholder)
            .into(it)
    }
    unhiddenSettingIcon?.let {
        val request = Glide.with(fragment.requireContext()).load(url).circleCrop()
        val size = convertDpToPixel(22f)
        request
            .override(size, size)
            .placeholder(placeholder)
            .into(it)
    }
    // Looked up in the host activity, not the fragment's view, so a null activity leaves the name
    // unchanged.
    val userName = fragment.activity?.findViewById<TextView>(R.id.txt_user_name)
    userName?.text = fragment.authenticator.username
}
