/*
 * Shows contact cards in a Leanback row: onCreateViewHolder inflates the card once and sets its
 * focus behaviour, and onBindViewHolder fills in the contact's name and starts loading its avatar.
 * The avatar request is built on the IO dispatcher of the application-wide coroutine scope, then
 * handed to Glide on the main thread. The card's view tag records which contact is bound, so a
 * late result is dropped once a recycled card shows another contact.
 */
package com.belrobex.tv.ui.presenter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.util.Constants
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import androidx.core.content.ContextCompat

class HomeContactCardPresenter : Presenter() {

    /**
     * Resolved once when the presenter is built; its token is read again at every bind.
     */
    val authenticator: ZAuthenticatorApi = CommonComponentProvider.getCommonComponent().zAuthenticatorApi

    /**
     * Holds only the context, so binding looks up the child views with findViewById on each call.
     */
    class ViewHolder(view: View) : Presenter.ViewHolder(view) {
        val context: Context = view.context
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val cardView = inflater.inflate(R.layout.card_view_contacts_floater, parent, false)

        val contactIconImageView = cardView.findViewById<ImageView>(R.id.componentImageForContactList)

        val contactNameTextView = cardView.findViewById<TextView>(R.id.textViewHomeCard)

        // Clips the image to its background's outline, so the avatar takes the shape of whichever
        // background drawable the focus listener sets.
        contactIconImageView.outlineProvider = ViewOutlineProvider.BACKGROUND
        contactIconImageView.clipToOutline = true

        // Changes the row container passed in as parent, not just this card.
        parent.setBackgroundColor(Color.TRANSPARENT)

        // The contact name is only shown while the card has focus
        cardView.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // GONE on blur removes the name from layout entirely rather than leaving blank
                // space.
                val avatarBackground = ContextCompat.getDrawable(cardView.context, R.drawable.noactive_state_avatar_bg)
                contactIconImageView.background = avatarBackground
                contactNameTextView.visibility = View.VISIBLE
            } else {
                val avatarBackground = ContextCompat.getDrawable(cardView.context, R.drawable.transparent_avatar_bg)
                contactIconImageView.background = avatarBackground
                contactNameTextView.visibility = View.GONE
            }
        }

        return ViewHolder(cardView)
    }


    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {

        // Throws ClassCastException if the adapter holds anything other than ContactData.
        val contactData: ContactData = item as ContactData
        val cardView = viewHolder.view
        // Set before the async work so the main-thread check can compare identity against it.
        cardView.tag = contactData
        val contactNameTextView = cardView.findViewById<TextView>(R.id.textViewHomeCard)
        val contactIconImageView = cardView.findViewById<ImageView>(R.id.componentImageForContactList)
        // Falls back to firstName only when displayName is null.
        contactNameTextView.text = contactData.displayName ?: (contactData.firstName)


        // Assumes the card lives in an Activity; no avatar load starts once it is finishing or
        // destroyed.
        val context = viewHolder.view.context as Activity
        if (!context.isDestroyed && !context.isFinishing) {

            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                val urlPath = Constants.getContactsProfilePicApiUrl(
                    contactData.userId.toString())


                // The profile picture endpoint needs the user's OAuth token
                val headersBuilder = LazyHeaders.Builder()
                headersBuilder.addHeader("Authorization", "Zoho-oauthtoken ${authenticator.iamToken}")
                val extraHeaders = headersBuilder.build()

                val glideUrl = GlideUrl(urlPath, extraHeaders)

                withContext(Dispatchers.Main) {
                    // Both states can change during the background step. If the card was bound to
                    // contact A, then rebound to B, A's coroutine sees tag B and returns, so only
                    // B's avatar lands.
                    if (context.isDestroyed || context.isFinishing || cardView.tag !== contactData) return@withContext

                    val bgDrawable = ContextCompat.getDrawable(viewHolder.view.context, R.drawable.avatar_bg )
                    // SRC_ATOP keeps the drawable's shape but paints it in the waiting colour,
                    // shown until the image arrives.
                    bgDrawable?.setColorFilter(viewHolder.view.context.getColor(R.color.waiting_state_avatar_bg), PorterDuff.Mode.SRC_ATOP)

                    val request = 
                        Glide.with(viewHolder.view.context)
                            .load(glideUrl)
                    .circleCrop()
                    // The same value is used for width and height, so the decoded image is square
                    // before the circle crop.
                    val avatarSize = convertDpToPixel(22f)
                    request
                        .override(
                            avatarSize,
                            avatarSize,
                        )
                        .placeholder(bgDrawable)
                        .into(contactIconImageView)
                }
            }
        }

    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
    }


}
