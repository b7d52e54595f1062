/*
 * Renders each ProfileScreenPage entry as a settings card in a Leanback row. Creating a card
 * inflates it, clips it to its background outline and attaches a focus listener. Binding a card
 * picks its title text and icon for the page. The companion's onFocusChanged swaps the card
 * background between focused and unfocused drawables, so the card's look follows focus without
 * rebinding.
 */
package com.belrobex.tv.ui.presenter

import androidx.core.content.ContextCompat
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.Presenter
import com.belrobex.tv.R
import com.belrobex.tv.ui.activity.ProfileScreenPage

class SettingsCardPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.settings_fragment_card, parent, false)

        // Find the card and clip it to its background shape
        val cardView = view.findViewById<ConstraintLayout>(R.id.fragmentCard)
        // The clip follows the background drawable's outline, so the background swaps in
        // onFocusChanged also reshape the clip.
        cardView.outlineProvider = android.view.ViewOutlineProvider.BACKGROUND
        cardView.clipToOutline = true

        // Set the parent's background color to transparent
        parent.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        // The listener is on the inflated root view and captures cardView, so root focus changes
        // restyle only the inner card.
        view.setOnFocusChangeListener { focused, hasFocus -> onFocusChanged(view, cardView, focused, hasFocus) }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // Any other item type throws ClassCastException here; afterwards item is smart-cast, so
        // both when expressions below need a branch for every page constant.
        item as ProfileScreenPage
        val imageView = viewHolder.view.findViewById<ImageView>(R.id.imageIcon)
        val textView = viewHolder.view.findViewById<TextView>(R.id.textTitle)

        textView.text = when (item) {
            // getText returns a CharSequence, which keeps any styling in the string resource.
            ProfileScreenPage.ABOUNTUS -> viewHolder.view.context.resources.getText(R.string.abbounus)
            ProfileScreenPage.ACCOUNTS -> viewHolder.view.context.resources.getText(R.string.accounts)
            ProfileScreenPage.LOGS -> viewHolder.view.context.resources.getText(R.string.logs)
            ProfileScreenPage.PRIVACYPOLICY -> viewHolder.view.context.resources.getText(R.string.privacypolicy)
            ProfileScreenPage.TERMSOFSERVICE -> viewHolder.view.context.resources.getText(R.string.termsofservice)
        }

        imageView.setImageDrawable(
            when (item) {
                ProfileScreenPage.ABOUNTUS -> ContextCompat.getDrawable(viewHolder.view.context, R.drawable.settings_round_info)
                ProfileScreenPage.ACCOUNTS -> ContextCompat.getDrawable(viewHolder.view.context, R.drawable.settings_round_manage_accounts)
                ProfileScreenPage.LOGS -> ContextCompat.getDrawable(viewHolder.view.context, R.drawable.settings_ugc)
                ProfileScreenPage.PRIVACYPOLICY -> ContextCompat.getDrawable(viewHolder.view.context, R.drawable.settings_privacy)
                ProfileScreenPage.TERMSOFSERVICE -> ContextCompat.getDrawable(viewHolder.view.context, R.drawable.settings_description)
            }
        )
    }

    /**
     * Nothing is released here; the next bind overwrites both the text and the icon.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
    }

    class ViewHolder(view: View) : Presenter.ViewHolder(view) {
        /**
         * Binding reads viewHolder.view.context directly rather than this cached value.
         */
        val context: Context = view.context
    }

    companion object {
        /**
         * coordinatorLayout receives the inflated root view and supplies only the context for
         * loading the drawables.
         */
        private fun onFocusChanged(coordinatorLayout: View, cardView: ConstraintLayout, focused: View, onFocus: Boolean) {
            // Until the first focus change, the card keeps whatever background its layout gives
            // it, because onCreateViewHolder sets none.
            if (onFocus) {
                cardView.background = ContextCompat.getDrawable(coordinatorLayout.context, R.drawable.card_background_focus)
            } else {
                cardView.background = ContextCompat.getDrawable(coordinatorLayout.context, R.drawable.card_background_unfocus)
            }
        }
    }
}
