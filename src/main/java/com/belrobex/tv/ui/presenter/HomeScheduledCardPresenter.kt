/*
 * Turns ScheduledMeeting items into Leanback cards. Binding formats the scheduled time using the
 * device's 12- or 24-hour setting, shows or hides the chat and participant views based on the
 * meeting data, and loads the host's picture and one other participant's picture through Glide
 * with an OAuth header. Each load builds its URL on an IO coroutine in the application scope, then
 * switches to the main thread. There it starts Glide only if the activity is not destroyed and the
 * view's tag is still the same meeting. Creating a holder inflates the card and swaps its rounded
 * background when focus changes.
 */
package com.belrobex.tv.ui.presenter

import androidx.appcompat.content.res.AppCompatResources.getDrawable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.Presenter
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.domain.entity.ScheduledMeeting
import com.belrobex.tv.util.Constants
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import java.text.SimpleDateFormat
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeScheduledCardPresenter : Presenter() {

    /**
     * Fetched once per presenter instance; iamToken is read again each time a picture URL is
     * built, so every load uses the token current at that moment.
     */
    val authenticator: ZAuthenticatorApi = CommonComponentProvider.getCommonComponent().zAuthenticatorApi

    /**
     * Holds only the view's context; binding itself reads viewHolder.view.context directly.
     */
    class ViewHolder(
        view: View
    ) : Presenter.ViewHolder(view) {
        val context: Context = view.context
    }


    /**
     * The item must be a ScheduledMeeting, or the cast below throws ClassCastException.
     */
    override fun onBindViewHolder(
        viewHolder: Presenter.ViewHolder,
        item: Any
    ) {
        val meeting = item as ScheduledMeeting
        val chatNameView = viewHolder.view.findViewById<TextView>(R.id.now_playing_card_chat_name)
        val chatLabelView = viewHolder.view.findViewById<TextView>(R.id.now_playing_card_chat_label)
        val chatNameIconView = viewHolder.view.findViewById<ImageView>(R.id.now_playing_card_chat_name_icon)
        val participantImageOneView = viewHolder.view.findViewById<ImageView>(R.id.now_playing_card_participant_1)
        val participantImageTwoView = viewHolder.view.findViewById<ImageView>(R.id.now_playing_card_participant_2)
        val participantExtraNumberLayout = viewHolder.view.findViewById<RelativeLayout>(R.id.now_playing_card_participant_number_layout)
        val participantExtraNumberView = viewHolder.view.findViewById<TextView>(R.id.now_playing_card_participant_number)
        val dateView = viewHolder.view.findViewById<TextView>(R.id.now_playing_card_date)
        // A fresh formatter is made on each bind using the default locale; for example, the same
        // time shows as "Mar 5, 14:30" with the 24-hour setting and "Mar 5, 02:30 PM" without it.
        val simpleDateFormat = if (DateFormat.is24HourFormat(BelrobexTvApplication.getAppContext())) {
            SimpleDateFormat("MMM d, HH:mm")
        } else {
            SimpleDateFormat("MMM d, hh:mm a")
        }
        dateView.text = meeting.scheduledTime.let { simpleDateFormat.format(it) }
        viewHolder.view.findViewById<TextView>(R.id.now_playing_card_title).setText(meeting.title)
        // The name, label and icon are switched together in both directions, because a recycled
        // view may still show the previous meeting's chat.
        if (meeting.chatTitle != null) {
            chatNameView.visibility = View.VISIBLE
            chatLabelView.visibility = View.VISIBLE
            chatNameView.text = meeting.chatTitle
            chatNameIconView.visibility = View.VISIBLE
        } else {
            chatNameView.visibility = View.GONE
            chatLabelView.visibility = View.GONE
            chatNameIconView.visibility = View.GONE
        }

        // Exactly 1 participant shows one picture, 2 show two, and more than 2 also show the
        // extra-count badge; a null participantsData or a count of 0 or less hides all three.
        // Every branch sets all three views so no earlier state leaks through.
        if (meeting.participantsData?.participantsCount == 1) {
            participantImageTwoView.visibility = View.GONE
            participantImageOneView.visibility = View.VISIBLE
            participantExtraNumberLayout.visibility = View.GONE
        } else if (meeting.participantsData?.participantsCount == 2) {
            participantImageTwoView.visibility = View.VISIBLE
            participantImageOneView.visibility = View.VISIBLE
            participantExtraNumberLayout.visibility = View.GONE
        } else if (meeting.participantsData?.participantsCount != null && meeting.participantsData?.participantsCount!! > 2) {
            participantImageTwoView.visibility = View.VISIBLE
            participantImageOneView.visibility = View.VISIBLE
            participantExtraNumberLayout.visibility = View.VISIBLE
        } else {
            participantImageTwoView.visibility = View.GONE
            participantImageOneView.visibility = View.GONE
            participantExtraNumberLayout.visibility = View.GONE
        }

        // The badge counts people beyond the two pictures: 7 participants give plus_x with "5",
        // and 100 or more fall back to the fixed plus99 text. With 2 or fewer, the text is left
        // alone because the badge is hidden.
        meeting.participantsData?.let {
            if (it.participantsCount > 2) {
                participantExtraNumberView.text =
                    if (it.participantsCount >= 100) {
                        viewHolder.view.context.getString(R.string.plus99)
                    } else {
                        viewHolder.view.context.getString(R.string.plus_x, (it.participantsCount - 2).toString())
                    }
            }
        }

        // The tag is set before any load starts; the coroutines compare it by identity and drop
        // their result if this holder has since been bound to another meeting.
        viewHolder.view.tag = meeting
        // The context is assumed to be an Activity. The loads run in the application-wide scope,
        // so they are not cancelled with the view, and the checks inside them are the only guard.
        if (!(viewHolder.view.context as Activity).isDestroyed && !(viewHolder.view.context as Activity).isFinishing) {
            BelrobexTvApplication.getAppContext().coroutineScope.launch(
                Dispatchers.IO
            ) {
                // The host id is turned into a string for the URL, and the Authorization header is
                // fixed here with the token's current value.
                val url = GlideUrl(
                    Constants.getContactsProfilePicApiUrl(meeting.hostId.toString()), LazyHeaders.Builder()
                    .addHeader("Authorization", "Zoho-oauthtoken " + authenticator.iamToken)
                    .build())

                withContext(Dispatchers.Main) {
                    // Checked again after the thread switch, since the activity may have been
                    // destroyed or the holder rebound while the URL was being built.
                    if ((viewHolder.view.context as Activity).isDestroyed || viewHolder.view.tag !== meeting) return@withContext
                    // The placeholder is the circular white drawable tinted with SRC_ATOP, grey2
                    // for the host; the second picture uses grey4.
                    val colorPlaceholderDrawable = getDrawable(
                        viewHolder.view.context,
                        R.drawable.circular_white_color
                    )
                    colorPlaceholderDrawable?.setColorFilter(
                        viewHolder.view.context.getColor(R.color.grey2),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    // Both sides are 22 dp; at 320 dpi that is 44 px.
                    Glide.with(viewHolder.view.context)
                        .load(url)
                        .override(22f.convertDpToPixel(), 22f.convertDpToPixel())
                        .placeholder(colorPlaceholderDrawable)
                        .into(participantImageOneView)
                }

            }
            // Only the first participant other than the host gets the second avatar.
            meeting.participantsData?.participantsIdList?.filter { it!=meeting.hostId }?.forEachIndexed { index, id ->
                if (index == 0) {
                    val colorPlaceholderDrawable = getDrawable(
                        viewHolder.view.context,
                        R.drawable.circular_white_color
                    )
                    colorPlaceholderDrawable?.setColorFilter(
                        viewHolder.view.context.getColor(R.color.grey4),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    BelrobexTvApplication.getAppContext().coroutineScope.launch(
                        Dispatchers.IO
                    ) {
                        val url = GlideUrl(
                            Constants.getContactsProfilePicApiUrl(id), LazyHeaders.Builder()
                                .addHeader("Authorization", "Zoho-oauthtoken " + authenticator.iamToken)
                                .build()
                        )
                        withContext(Dispatchers.Main) {
                            // Same guard as for the host picture, so a late result never lands in
                            // a recycled card.
                            if ((viewHolder.view.context as Activity).isDestroyed || viewHolder.view.tag !== meeting) return@withContext
                            Glide.with(viewHolder.view.context)
                                .load(url)
                                .override(22f.convertDpToPixel(), 22f.convertDpToPixel())
                                .placeholder(colorPlaceholderDrawable)
                                .into(participantImageTwoView)
                        }
                    }

                }
            }
        }
    }

    /**
     * Inflated without attaching to the parent. Clipping to the background outline keeps children
     * inside the card's rounded corners, and the parent row is made transparent.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val imageCardView: View = LayoutInflater.from(parent.context).inflate(R.layout.card_layout_new, parent, false)
        val cardView = imageCardView.findViewById<ConstraintLayout>(R.id.now_playing_card)
        cardView.outlineProvider = ViewOutlineProvider.BACKGROUND
        cardView.clipToOutline = true
        parent.setBackgroundColor(Color.TRANSPARENT)
        // The listener is on the root view but changes the inner card's background; until focus
        // first changes, the background comes from the layout.
        imageCardView.setOnFocusChangeListener { _, hasFocus ->
            if(hasFocus){
                cardView.background = getDrawable(imageCardView.context, R.drawable.ripple_focused_selected_rounded_15)
            }else{
                cardView.background = getDrawable(imageCardView.context, R.drawable.ripple_unfocused_selected_rounded_15)
            }
        }
        return ViewHolder(imageCardView)
    }

    /**
     * Nothing is released here; in-flight loads rely on the activity and tag checks instead.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
    }
}

/**
 * Renamed for the JVM because this function and the Float extension would otherwise compile to the
 * same static signature in this file's class.
 */
@JvmName("convertDpToPixelOf")
fun convertDpToPixel(dp: Float): Int = dp.convertDpToPixel()

/**
 * Uses the system display density, not the activity's: px = dp × densityDpi / 160, rounded. For
 * example, 22 dp at 213 dpi is 29.29, which rounds to 29.
 */
fun Float.convertDpToPixel(): Int {
    val metrics: DisplayMetrics = Resources.getSystem().displayMetrics
    val px = this * (metrics.densityDpi / 160f)
    return px.roundToInt()
}
