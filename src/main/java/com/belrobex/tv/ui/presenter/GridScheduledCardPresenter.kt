/*
 * Draws one Leanback card for a ScheduledMeeting, showing its time, title, optional chat header,
 * up to two participant avatars and an overflow count badge. The background is swapped whenever
 * the card gains or loses focus. Avatars load asynchronously. Each request is built on the IO
 * dispatcher of the application coroutine scope with an authorization header carrying the current
 * token, and is then handed to Glide on the main thread. The view's tag holds the meeting
 * currently bound to it. Each async callback compares it by identity and drops its result if the
 * recycled view now shows a different meeting.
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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat.getDrawable
import androidx.leanback.widget.Presenter
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.domain.entity.ScheduledMeeting
import com.belrobex.tv.util.Constants
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GridScheduledCardPresenter : Presenter() {
    /**
     * Resolved once per presenter instance; its iamToken is read afresh for every avatar request,
     * so each request carries whatever token is current at that moment.
     */
    val authenticator: ZAuthenticatorApi = CommonComponentProvider.commonComponent.zAuthenticatorApi

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val cardView = LayoutInflater.from(parent.context).inflate(R.layout.scheduled_card_presenter, parent, false)
        val backgroundLayout = cardView.findViewById<ConstraintLayout>(R.id.bg_layout)
        // To fix the bg layout matching to the corner radius
        backgroundLayout.outlineProvider = ViewOutlineProvider.BACKGROUND
        backgroundLayout.clipToOutline = true

        // The parent row container is made transparent every time a card is created, not only
        // once.
        parent.setBackgroundColor(Color.TRANSPARENT)

        // Each focus change loads a new drawable from resources rather than reusing one instance.
        cardView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                backgroundLayout.background = getDrawable(cardView.context, R.drawable.card_background_selected)
            } else {
                backgroundLayout.background = getDrawable(cardView.context, R.drawable.card_background)
            }
        }

        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        val scheduledMeeting = item as ScheduledMeeting

        // HeaderLayout
        val chatHeader: TextView = viewHolder.view.findViewById(R.id.chat_header)
        val chatIcon: ImageView = viewHolder.view.findViewById(R.id.chat_icon)
        val chatHeaderDesc: TextView = viewHolder.view.findViewById(R.id.chat_header_desc)
        val prtcpntImage1: ImageView = viewHolder.view.findViewById(R.id.iv_profile_1)
        val prtcpntImage2: ImageView = viewHolder.view.findViewById(R.id.iv_profile_2)
        val countLayout: RelativeLayout = viewHolder.view.findViewById(R.id.participant_count_layout)
        val count: TextView = viewHolder.view.findViewById(R.id.participant_count)
        val time: TextView = viewHolder.view.findViewById(R.id.scheduled_time)
        val pattern = "MMM d, hh:mm a"
        // Default 12-hour pattern with an AM/PM marker. For example, 14:05 on 3 March is shown as
        // "Mar 3, 02:05 PM", while the 24-hour branch below gives "Mar 3, 14:05". Both use the
        // default locale.
        var df = SimpleDateFormat(pattern)
        if (android.text.format.DateFormat.is24HourFormat(BelrobexTvApplication.appContext)) {
            df = SimpleDateFormat("MMM d, HH:mm")
        }
        time.text = df.format(scheduledMeeting.scheduledTime)

        // Title layout
        val scheduledMeetingTitle: TextView = viewHolder.view.findViewById(R.id.scheduled_title)
        scheduledMeetingTitle.text = scheduledMeeting.title

        // Chatroom and participants
        if (scheduledMeeting.chatTitle != null) {
            chatHeader.visibility = View.VISIBLE
            chatIcon.visibility = View.VISIBLE
            chatHeaderDesc.visibility = View.VISIBLE
            chatHeader.text = scheduledMeeting.chatTitle
        } else {
            chatHeader.visibility = View.GONE
            chatHeaderDesc.visibility = View.GONE
            chatIcon.visibility = View.GONE
        }

        // Participants count
        if (scheduledMeeting.participantsData?.participantsCount == 1) {
            prtcpntImage2.visibility = View.GONE
            prtcpntImage1.visibility = View.VISIBLE
            countLayout.visibility = View.GONE
        } else if (scheduledMeeting.participantsData?.participantsCount == 2) {
            prtcpntImage2.visibility = View.VISIBLE
            prtcpntImage1.visibility = View.VISIBLE
            countLayout.visibility = View.GONE
        } else if (scheduledMeeting.participantsData?.participantsCount != null && scheduledMeeting.participantsData?.participantsCount!! > 2) {
            prtcpntImage2.visibility = View.VISIBLE
            prtcpntImage1.visibility = View.VISIBLE
            countLayout.visibility = View.VISIBLE
        } else {
            prtcpntImage2.visibility = View.GONE
            prtcpntImage1.visibility = View.VISIBLE
            countLayout.visibility = View.GONE
        }

        // The badge counts the participants beyond the two avatars. A count of 5 formats "3" into
        // max_participants, and any count of 100 or more switches to the fixed above_limit text.
        // For counts of 2 or less the old text is left in place, but the badge is hidden.
        if (scheduledMeeting.participantsData != null && scheduledMeeting.participantsData!!.participantsCount > 2) {
            val participantsCount = scheduledMeeting.participantsData!!.participantsCount
            val countText = if (participantsCount >= 100) {
                viewHolder.view.context.getString(R.string.above_limit)
            } else {
                viewHolder.view.context.getString(R.string.max_participants, (participantsCount - 2).toString())
            }
            count.text = countText
        }

        // Host profile picture
        viewHolder.view.tag = scheduledMeeting
        val appScope: CoroutineScope = BelrobexTvApplication.appContext.coroutineScope
        // The first avatar always shows the host's picture with a grey placeholder, whatever the
        // participant count.
        appScope.launch(Dispatchers.IO) {
            val profileImageApiUrl = Constants.getContactsProfilePicApiUrl(scheduledMeeting.hostId.toString())
            val newHeaders = LazyHeaders.Builder()
                .addHeader("Authorization", "Zoho-oauthtoken ${authenticator.iamToken}")
                .build()
            val glideUrl = GlideUrl(profileImageApiUrl, newHeaders)
            withContext(Dispatchers.Main) {
                // The request is skipped when the hosting activity is destroyed, since Glide.with
                // rejects a destroyed activity. It is also skipped when the view has been rebound
                // to another meeting.
                if ((viewHolder.view.context as? Activity)?.isDestroyed == true || viewHolder.view.tag !== scheduledMeeting) return@withContext
                val placeholder = getDrawable(viewHolder.view.context, R.drawable.round_rectangle_shape)
                placeholder?.setColorFilter(viewHolder.view.context.getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP)
                val scheduledTimeRequestBuilder = Glide.with(viewHolder.view.context).load(glideUrl).circleCrop()
                // The same value is used for width and height, so Glide decodes a square image
                // before the circle crop.
                val imageSize = convertDpToPixel(22f)
                (scheduledTimeRequestBuilder.override(imageSize, imageSize) as RequestBuilder<*>)
                    .placeholder(placeholder)
                    .into(prtcpntImage1)
            }
        }

        // Participants profile pictures
        scheduledMeeting.participantsData?.participantsIdList?.let { list ->
            var index = 0
            // The host is removed first. Index only increments inside the index == 0 branch, so
            // only the first remaining participant is loaded, into the second avatar with an
            // orange placeholder. A list containing only the host loads nothing into
            // prtcpntImage2.
            list
                .filter { it != scheduledMeeting.hostId }
                .forEach { prtcpntId ->
                    if (index == 0) {

                        val placeholder = getDrawable(viewHolder.view.context, R.drawable.round_rectangle_shape)
                        placeholder?.setColorFilter(viewHolder.view.context.getColor(R.color.orange), PorterDuff.Mode.SRC_ATOP)

                        val appScope: CoroutineScope = BelrobexTvApplication.appContext.coroutineScope
                        appScope.launch(Dispatchers.IO) {
                            val profileImageApiUrl = Constants.getContactsProfilePicApiUrl(prtcpntId)
                            val newHeaders = LazyHeaders.Builder()
                                .addHeader("Authorization", "Zoho-oauthtoken ${authenticator.iamToken}")
                                .build()
                            val glideUrl = GlideUrl(profileImageApiUrl, newHeaders)
                            withContext(Dispatchers.Main) {
                                if ((viewHolder.view.context as? Activity)?.isDestroyed == true || viewHolder.view.tag !== scheduledMeeting) return@withContext
                                val scheduledTimeRequestBuilder = Glide.with(viewHolder.view.context).load(glideUrl).circleCrop()
                                val imageSize = convertDpToPixel(22f)
                                (scheduledTimeRequestBuilder.override(imageSize, imageSize) as RequestBuilder<*>)
                                    .placeholder(placeholder)
                                    .into(prtcpntImage2)
                            }
                        }
                        index++
                    }
                }
        }
    }

    /**
     * Nothing is released on unbind. Pending Glide loads and coroutines are not cancelled, and
     * stale results are discarded only by the tag check in each callback.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) = Unit

    class ViewHolder (view: View) : Presenter.ViewHolder(view) {
        /** Context in which this ViewHolder is created. */
        val context: Context = view.context
    }
}
