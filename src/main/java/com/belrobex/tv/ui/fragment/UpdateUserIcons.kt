/*
 * Loads one avatar URL into up to two setting icons as 22dp circle-cropped images with a
 * placeholder, then shows the authenticator's username in the activity's title.
 */
package com.belrobex.tv.ui.fragment

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.belrobex.tv.R
import com.belrobex.tv.ui.presenter.convertDpToPixel
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.model.GlideUrl

internal fun updateUserIcons(
  hiddenSettingIcon: ImageView?,
  fragment: HomeFragment,
  url: GlideUrl,
  placeHolder: Drawable?,
  unhiddenSettingIcon: ImageView?
) {
  hiddenSettingIcon?.run {
    val request = Glide.with(fragment.requireContext()).load(url).circleCrop()
    // requireContext throws if the fragment is detached, and each icon that is null is skipped
    // without a request.
    val size = convertDpToPixel(22f)
    (request.override(size, size).placeholder(placeHolder) as RequestBuilder<*>).into(this)
  }
  unhiddenSettingIcon?.run {
    val request = Glide.with(fragment.requireContext()).load(url).circleCrop()
    val size = convertDpToPixel(22f)
    (request.override(size, size).placeholder(placeHolder) as RequestBuilder<*>).into(this)
  }
  // The title is looked up in the activity's views rather than the fragment's, and nothing is set
  // while the fragment is detached.
  fragment.activity?.findViewById<TextView>(R.id.userTitle)?.text = fragment.authenticator.username
}
