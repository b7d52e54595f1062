/*
 * Gives each non-null icon view its own Glide request, skipping a null view without error, then
 * fills the username label from the fragment's authenticator.
 */
package com.belrobex.tv.ui.fragment

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.belrobex.tv.R
import com.belrobex.tv.ui.presenter.convertDpToPixel
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import kotlinx.coroutines.CoroutineScope
import com.bumptech.glide.load.model.GlideUrl

/**
 * Load the user-avatar drawable into the two settings-icon ImageViews
 * and set the username label.
 */
internal fun CoroutineScope.setUpUserDataIcons(
    hiddenSettingIcon: ImageView?,
    fragment: ContactsFragment,
    url: GlideUrl,
    placeholder: Drawable?,
    unhiddenSettingIcon: ImageView?,
) {
    if (hiddenSettingIcon != null) {
        // requireContext throws if the fragment is not attached, so this must run while it is
        // attached.
        val request = Glide.with(fragment.requireContext()).load(url).circleCrop()
        // The same pixel count is used for width and height, so the circle crop yields a round
        // 22dp icon.
        val px = convertDpToPixel(22f)
        (request.override(px, px).placeholder(placeholder) as RequestBuilder<*>)
            .into(hiddenSettingIcon)
    }
    if (unhiddenSettingIcon != null) {
        val request = Glide.with(fragment.requireContext()).load(url).circleCrop()
        val px = convertDpToPixel(22f)
        (request.override(px, px).placeholder(placeholder) as RequestBuilder<*>)
            .into(unhiddenSettingIcon)
    }
    // The label is found through the activity, so nothing changes if the fragment has no activity
    // or the layout lacks this id.
    fragment.activity?.findViewById<TextView>(R.id.username)?.also {
        it.text = fragment.authenticator.username
    }
}
