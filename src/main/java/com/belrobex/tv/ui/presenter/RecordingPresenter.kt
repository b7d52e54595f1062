package com.belrobex.tv.ui.presenter

import androidx.core.content.ContextCompat
import com.bumptech.glide.load.model.GlideUrl
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.Presenter
import com.bumptech.glide.load.model.LazyHeaders
import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.domain.entity.MeetingType
import com.belrobex.tv.domain.entity.Recordings
import com.belrobex.tv.util.Constants
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import java.util.concurrent.TimeUnit

/**
 * Leanback presenter for recording cards. Only Recordings items are bound; any other item leaves
 * the inflated card as it is.
 */
class RecordingPresenter : Presenter() {

    // Get an instance of the authenticator
    val authenticator: ZAuthenticatorApi = CommonComponentProvider.getCommonComponent().zAuthenticatorApi

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the Leanback row adds the card view itself.
        val view = inflater.inflate(R.layout.video_screen_dashboard_card_loading, parent, false)
        // The root of this layout must be a ConstraintLayout, or this cast throws
        // ClassCastException.
        val constraintLayout = view as ConstraintLayout

        // Clip the card to the shape of its background
        val videoCard = constraintLayout.findViewById<android.view.View>(R.id.videoCard)
        videoCard.outlineProvider = android.view.ViewOutlineProvider.BACKGROUND
        // clipToOutline takes the shape from the BACKGROUND provider set just above, so thumbnail
        // corners stay inside the card background.
        videoCard.clipToOutline = true
        // Initial unfocused background; the focus change listener swaps it afterwards
        videoCard.background = ContextCompat.getDrawable(constraintLayout.context, R.drawable.card_background_unfocused)

        // Set an OnFocusChangeListener to change the background on focus
        constraintLayout.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // When focused, change the background to the focused drawable
                videoCard.background = ContextCompat.getDrawable(constraintLayout.context, R.drawable.card_background_focused)
            } else {
                // When unfocused, revert to the original background
                videoCard.background = ContextCompat.getDrawable(constraintLayout.context, R.drawable.card_background_unfocused)
            }
        }

        return ViewHolder(constraintLayout)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        if (item is Recordings) {
            // Calculate hours, minutes, and seconds from the total duration in milliseconds.
            val hours = TimeUnit.MILLISECONDS.toHours(item.duration)
            // Each unit subtracts the whole larger units already counted. For 3,725,000 ms: 1 h,
            // 62 − 60 = 2 min, 3725 − 3720 = 5 s, shown as "1:02:05".
            val minutes = TimeUnit.MILLISECONDS.toMinutes(item.duration) - TimeUnit.HOURS.toMinutes(hours)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(item.duration) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(item.duration)
            )

            // Build the formatted duration string.
            val formattedDuration = StringBuilder()
            // Hours appear only when non-zero, so recordings under an hour read "mm:ss". Both
            // formats print hours unpadded, e.g. 5 gives "5:" and 12 gives "12:".
            if (hours != 0L) {
                formattedDuration.append(if (hours < 10) String.format("%01d:", hours) else String.format("%02d:", hours))
            }
            // Negative seconds are shown as 00.
            formattedDuration.append(String.format("%02d:%02d", minutes, if (seconds < 0) 0 else seconds))

            // Set the texts for the views on the card.
            viewHolder.view.findViewById<TextView>(R.id.id_video_title).text = item.title
            viewHolder.view.findViewById<TextView>(R.id.id_video_duration).text = formattedDuration.toString()
            // Recordings hosted by the signed-in user, matched by zuid, show the localized "you"
            // string instead of the host name.
            viewHolder.view.findViewById<TextView>(R.id.id_start_time).text = if (item.hostId == authenticator.zuid)
                viewHolder.view.resources.getString(R.string.new_string_you)
            else
                item.hostName

            // Get the ImageView for the thumbnail.
            val thumbnailImageView = viewHolder.view.findViewById<ImageView>(R.id.id_image)

            // Drawable shown while the thumbnail loads.
            val fallbackDrawable = ContextCompat.getDrawable(
                viewHolder.view.context,
                if (item.type == MeetingType.VIDEO) R.drawable.video_play_button else R.drawable.no_recording_image
            )

            // Thumbnail URL of the recording
            val thumbnailUrl = Constants.getRecordedMeetThumbnail(item.eventId)

            // Prepare headers for the Glide request.
            val apiHeaders = LazyHeaders.Builder()
                .addHeader("Authorization", "Zoho-oauthtoken ${authenticator.iamToken}")
                .addHeader("x-fclient-version", "2")
                .build()

            // Attach the headers to the thumbnail URL for the request.
            val glideUrl = GlideUrl(thumbnailUrl, apiHeaders)

            // The token is read at each bind, so the request uses the current token. Loading into
            // the same ImageView replaces any earlier request for that view.
            Glide.with(viewHolder.view.context)
                .load(glideUrl)
                .transform(CircleCrop())
                .placeholder(fallbackDrawable)
                .into(thumbnailImageView)
        }
    }

    /**
     * Nothing is released here. The thumbnail request is replaced when the view is bound again.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
    }

    class ViewHolder(view: View) : Presenter.ViewHolder(view)
}
