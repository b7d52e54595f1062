/*
 * Renders one ongoing call as a card on the TV home screen, using the Leanback presenter pattern.
 * onCreateViewHolder inflates the card and sets up focus styling for its join button, and
 * onBindViewHolder fills the card from an OngoingCall item. Each bind starts a once-per-second
 * elapsed-time flow from initTimer on the application's coroutine scope and stores the job in
 * timerJobs under the call id string, so rebinding the same call replaces its timer. Participant
 * avatars are prepared on the IO dispatcher with an Authorization header and handed to Glide on
 * the main thread only while the activity is alive and the view still holds the same item.
 * onUnbindViewHolder removes timers whose calls are no longer in the repository's ongoing list.
 */
package com.belrobex.tv.ui.presenter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.leanback.widget.Presenter
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.domain.entity.OngoingCall
import com.belrobex.tv.util.Constants
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Apart from timerJobs, per-card state lives in view tags. The timer TextView's tag holds the call
 * id, and the root view's tag holds the bound OngoingCall. Background work compares against these
 * tags before it writes any result into a view.
 */
class HomeOngoingMeetingCardPresenter : Presenter() {
    
    /**
     * Resolved once from the common component when the presenter is constructed. Each avatar load
     * calls getIAMToken() on it from the IO dispatcher to build its request header.
     */
    val authenticator: ZAuthenticatorApi = CommonComponentProvider.getCommonComponent().zAuthenticatorApi
    
    // Map to keep track of individual timer coroutines for each meeting
    private val timerJobs = mutableMapOf<String, Job>()

    /**
     * Creates the view without any item data; everything that depends on the item is set in
     * onBindViewHolder, so a recycled card is rewritten on each bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tv_home_ongoing_call_card, parent, false)
        val cardLayout = view.findViewById<ConstraintLayout>(R.id.card_layout)
        // Clipping to the background outline keeps child views inside the shape of the card's
        // background drawable.
        cardLayout.outlineProvider = ViewOutlineProvider.BACKGROUND
        cardLayout.clipToOutline = true

        // The parent row's background is cleared every time a card view is created, so only the
        // card's own background is drawn.
        parent.setBackgroundColor(Color.TRANSPARENT)
        val joinButton = view.findViewById<Button>(R.id.join_btn)
        
        // Restyle the join button when the card gains or loses focus
        view.isFocusable = true
        // The root view is made focusable and clickable so D-pad focus lands on the card itself;
        // the join button only mirrors that focus state through the listener below.
        view.isClickable = true
        view.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                joinButton.background = ContextCompat.getDrawable(
                    view.context,
                    R.drawable.join_btn_focused_bg
                )
                joinButton.setTextColor(ContextCompat.getColor(view.context, R.color.semantic_content_link))
            } else {
                joinButton.background = ContextCompat.getDrawable(
                    view.context,
                    R.drawable.join_btn_unfocused_bg
                )
                joinButton.setTextColor(ContextCompat.getColor(view.context, R.color.semantic_content_inverse_interactive))

            }
        }

        // Returns the nested ViewHolder, which captures the view's context when it is constructed.
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {

        // Any item that is not an OngoingCall throws ClassCastException here, so the adapter must
        // hold only ongoing calls.
        val ongoingCallData = item as OngoingCall

        val chatTitle = viewHolder.view.findViewById<TextView>(R.id.chat_title_tv)
        val chatIcon = viewHolder.view.findViewById<ImageView>(R.id.chat_icon_tv)
        val chatID = viewHolder.view.findViewById<TextView>(R.id.chat_id_tv)
        val timestamp = viewHolder.view.findViewById<TextView>(R.id.timestamp)
        val ongoingcallTimerTxt = viewHolder.view.findViewById<TextView>(R.id.represet_duration)
        val recording = viewHolder.view.findViewById<ImageView>(R.id.recording_on)
        val participant1 = viewHolder.view.findViewById<ImageView>(R.id.received_pro_pic1)
        val participant2 = viewHolder.view.findViewById<ImageView>(R.id.sent_pro_pic1)
        val participant3 = viewHolder.view.findViewById<ImageView>(R.id.accept_pro_pic1)
        val participant4 = viewHolder.view.findViewById<ImageView>(R.id.missed_pro_pic1)
        val participant5 = viewHolder.view.findViewById<ImageView>(R.id.extra_profile)
        val moreProfileList = viewHolder.view.findViewById<RelativeLayout>(R.id.more_profile_list)
        val moreCount = viewHolder.view.findViewById<TextView>(R.id.more_count)


        /**
         * Setting Timestamp value
         */

        val sdf = SimpleDateFormat("hh:mm aaa")
        // startTime is a Long of epoch milliseconds, which SimpleDateFormat.format accepts as an
        // Object. The pattern gives a 12-hour clock with an AM/PM marker, so a 14:05 start shows
        // as 02:05 PM in the default locale and time zone.
        timestamp.text = sdf.format(ongoingCallData.startTime)

        /**
         * Setting chat title and providing value
         */

        if (ongoingCallData.chatTitle != null) {
            // A null chatTitle hides the title, icon and id together. Any non-null title, even an
            // empty one, shows all three.
            chatTitle.visibility = VISIBLE
            chatIcon.visibility = VISIBLE
            chatID.visibility = VISIBLE
            chatTitle.text = ongoingCallData.chatTitle
        } else {
            chatTitle.visibility = GONE
            chatID.visibility = GONE
            chatIcon.visibility = GONE
        }

        /**
         * Update live timer for the current meeting
         */

        val callId = ongoingCallData.nrsId.toString()

        // Cancel the existing timer job for this nrsId if it exists
        timerJobs[callId]?.cancel()
        // The tag records which call this TextView now belongs to. If this view is recycled while
        // its earlier call is still ongoing, that call's timer keeps running, and the tag
        // comparison in the collector stops it from writing here.
        ongoingcallTimerTxt.tag = callId

        // Start a new timer coroutine for this specific call and display
        timerJobs[callId] = BelrobexTvApplication.getAppContext().coroutineScope.launch(Dispatchers.IO) {
            // collectLatest cancels a UI update that is still running when the next tick arrives,
            // so stale durations are dropped rather than queued.
            initTimer(callId, ongoingCallData.startTime).collectLatest {
                withContext(Dispatchers.Main) {
                    // Update the TextView in the UI thread
                    if ((ongoingcallTimerTxt.context as? Activity)?.isDestroyed == true) {
                        // Once the hosting activity is destroyed, the timer removes its own map
                        // entry and cancels its coroutine. That ends the loop in initTimer through
                        // its isActive check and the cancelled delay.
                        timerJobs.remove(callId)
                        this@launch.cancel()
                    } else if (it.first == callId && ongoingcallTimerTxt.tag == callId) {
                        // Reached only when both checks pass. The it.first check rejects the empty
                        // pair that initTimer emits while no server difference is known, and the
                        // tag check rejects a view rebound to another call. For call "42", the
                        // pair ("42", "01:05") is written, while ("", "") leaves the old text in
                        // place.
                        ongoingcallTimerTxt.text = it.second
                    }
                }
            }
        }



        if (ongoingCallData.isRecording) {
            recording.visibility = VISIBLE
        } else {
            recording.visibility = GONE
        }


        val displayName = viewHolder.view.findViewById<TextView>(R.id.text_name)
        var callName = ongoingCallData.title

        displayName.text = callName

        /**
         * Seeting all profile pic in card
         */

        val profileCount = ongoingCallData.participantsData?.participantsCount

        // Avatar slots fill from left to right. A count of 1 to 5 shows that many avatar views, a
        // count above 5 shows all five plus the overflow badge, and null, zero or a negative count
        // hides every avatar and the badge. Images are loaded separately from participantsIdList
        // below.
        when {
            profileCount == 1 -> {
                participant1.visibility = VISIBLE
                participant2.visibility = GONE
                participant3.visibility = GONE
                participant4.visibility = GONE
                participant5.visibility = GONE
                moreProfileList.visibility = GONE
            }

            profileCount == 2 -> {
                participant1.visibility = VISIBLE
                participant2.visibility = VISIBLE
                participant3.visibility = GONE
                participant4.visibility = GONE
                participant5.visibility = GONE
                moreProfileList.visibility = GONE
            }

            profileCount == 3 -> {
                participant1.visibility = VISIBLE
                participant2.visibility = VISIBLE
                participant3.visibility = VISIBLE
                participant4.visibility = GONE
                participant5.visibility = GONE
                moreProfileList.visibility = GONE
            }

            profileCount == 4 -> {
                participant1.visibility = VISIBLE
                participant2.visibility = VISIBLE
                participant3.visibility = VISIBLE
                participant4.visibility = VISIBLE
                participant5.visibility = GONE
                moreProfileList.visibility = GONE
            }

            profileCount == 5 -> {
                participant1.visibility = VISIBLE
                participant2.visibility = VISIBLE
                participant3.visibility = VISIBLE
                participant4.visibility = VISIBLE
                participant5.visibility = VISIBLE
                moreProfileList.visibility = GONE
            }

            // profileCount is nullable, so the explicit null check is required before the >
            // comparison.
            profileCount != null && profileCount > 5 -> {
                participant1.visibility = VISIBLE
                participant2.visibility = VISIBLE
                participant3.visibility = VISIBLE
                participant4.visibility = VISIBLE
                participant5.visibility = VISIBLE
                moreProfileList.visibility = VISIBLE
            }

            else -> {
                participant1.visibility = GONE
                participant2.visibility = GONE
                participant3.visibility = GONE
                participant4.visibility = GONE
                participant5.visibility = GONE
                moreProfileList.visibility = GONE
            }
        }

        ongoingCallData.participantsData?.participantsCount?.let {
            if (it > 5) {
                // The badge shows the number of participants beyond the five avatars: 8
                // participants pass "3" to more_count, and 100 or more use the fixed
                // more_count_limit string. For 5 or fewer, the text is left unchanged, but the
                // when block above has already hidden the badge.
                moreCount.text = if (it >= 100) viewHolder.view.context.getString(R.string.more_count_limit)
                else viewHolder.view.context.getString(R.string.more_count, (it-5).toString())
            }
        }

        // The cast requires the card to live in an Activity context; any other context throws
        // ClassCastException. The root tag is set to this item before any load starts, so the
        // identity checks inside the loads compare against this bind.
        val activity = viewHolder.view.context as Activity
        viewHolder.view.tag = ongoingCallData
        // Glide refuses to start a load for a destroyed Activity. The check runs here, before
        // the loads are launched, and again before each load starts.
        if (!activity.isDestroyed && !activity.isFinishing){
            // Only the first five ids get an avatar. Index 0 to 4 map to participant1 to
            // participant5 with tints ImageOne to ImageFive, and any later ids fall through to the
            // empty else branch.
            ongoingCallData.participantsData?.participantsIdList?.forEachIndexed { index, userId ->
                when(index){
                    // Building the URL and header, including the getIAMToken call, runs on the IO
                    // dispatcher; only the Glide request runs on Main. These launched jobs are not
                    // stored anywhere, so onUnbindViewHolder does not cancel them, and the
                    // main-thread check below guards them instead.
                    0 -> BelrobexTvApplication.getAppContext().coroutineScope.launch(Dispatchers.IO) {
                        val profilePic = Constants.getContactsProfilePicApiUrl(userId)

                        val url = GlideUrl(
                            profilePic,
                            LazyHeaders.Builder().apply {
                                // The header is attached to the GlideUrl that Glide requests. The
                                // token is fetched when this coroutine runs, once per avatar, so a
                                // single bind fetches it up to five times.
                                addHeader("Authorization", "Zoho-oauthtoken " + authenticator.getIAMToken())
                            }.build()
                        )

                        withContext(Dispatchers.Main) {
                            // Rechecked after the IO hop, because the activity may have gone away
                            // or the view may have been rebound. The !== identity test means that
                            // even an equal-valued item from a later bind causes this load to be
                            // skipped.
                            if (activity.isDestroyed || activity.isFinishing || viewHolder.view.tag !== ongoingCallData) return@withContext

                            val placeholder = ContextCompat.getDrawable(viewHolder.view.context,
                                R.drawable.ic_profile_placeholder)
                            // The placeholder is tinted with a slot-specific colour using
                            // SRC_ATOP, which recolours the drawable's opaque pixels and keeps its
                            // transparent areas.
                            placeholder?.setColorFilter(viewHolder.view.context.getColor(R.color.ImageOne) , PorterDuff.Mode.SRC_ATOP)

                            // 22 dp is converted to pixels and passed as both width and height to
                            // override, so Glide sizes a square image before cropping it to a
                            // circle.
                            val circularSize = 22f

                            circularSize.convertDpToPixel().let {
                                Glide.with(viewHolder.view.context)
                                    .load(url)
                                    .circleCrop()
                                    .override(it, it)
                                    .placeholder(placeholder)
                                    .into(participant1)
                            }
                        }
                    }

                    1 -> {
                        // From the second slot on, the placeholder is built on the calling thread
                        // before the launch, whereas slot 0 builds it inside its main-thread
                        // block; the tinting follows the same pattern.
                        val placeholder = ContextCompat.getDrawable(viewHolder.view.context,
                            R.drawable.ic_profile_placeholder)
                        placeholder?.setColorFilter(viewHolder.view.context.getColor(R.color.ImageTwo) , PorterDuff.Mode.SRC_ATOP)

                        BelrobexTvApplication.getAppContext().coroutineScope.launch(Dispatchers.IO) {
                            val profilePic2 = Constants.getContactsProfilePicApiUrl(userId)

                            val url = GlideUrl(
                                profilePic2,
                                LazyHeaders.Builder().apply {
                                    addHeader("Authorization", "Zoho-oauthtoken " + authenticator.getIAMToken())
                                }.build()
                            )

                            withContext(Dispatchers.Main) {
                                // This is the same liveness and rebind check as slot 0; when it
                                // fails, participant2 keeps whatever it showed before.
                                if (activity.isDestroyed || activity.isFinishing || viewHolder.view.tag !== ongoingCallData) return@withContext

                                val circularSize = 22f

                                circularSize.convertDpToPixel().let {
                                    Glide.with(viewHolder.view.context)
                                        .load(url)
                                        .circleCrop()
                                        .override(it, it)
                                        .placeholder(placeholder)
                                        .into(participant2)
                                }
                            }
                        }
                    }

                    2 -> {
                        val placeholder = ContextCompat.getDrawable(viewHolder.view.context,
                            R.drawable.ic_profile_placeholder)
                        placeholder?.setColorFilter(viewHolder.view.context.getColor(R.color.ImageThree) , PorterDuff.Mode.SRC_ATOP)

                        // The slot-3 load follows the same IO-then-Main sequence as the earlier
                        // slots, targeting participant3 with the ImageThree tint.
                        BelrobexTvApplication.getAppContext().coroutineScope.launch(Dispatchers.IO) {
                            val profilePic3 = Constants.getContactsProfilePicApiUrl(userId)

                            val url = GlideUrl(
                                profilePic3,
                                LazyHeaders.Builder().apply {
                                    addHeader("Authorization", "Zoho-oauthtoken " + authenticator.getIAMToken())
                                }.build()
                            )

                            withContext(Dispatchers.Main) {
                                if (activity.isDestroyed || activity.isFinishing || viewHolder.view.tag !== ongoingCallData) return@withContext

                                val circularSize = 22f

                                circularSize.convertDpToPixel().let {
                                    Glide.with(viewHolder.view.context)
                                        .load(url)
                                        .circleCrop()
                                        .override(it, it)
                                        .placeholder(placeholder)
                                        .into(participant3)
                                }
                            }
                        }
                    }

                    3 -> {
                        val placeholder = ContextCompat.getDrawable(viewHolder.view.context,
                            R.drawable.ic_profile_placeholder)
                        placeholder?.setColorFilter(viewHolder.view.context.getColor(R.color.ImageFour) , PorterDuff.Mode.SRC_ATOP)

                        // The slot-4 load targets participant4 with the ImageFour tint, and
                        // follows the same rebind check.
                        BelrobexTvApplication.getAppContext().coroutineScope.launch(Dispatchers.IO) {
                            val profilePic4 = Constants.getContactsProfilePicApiUrl(userId)

                            val url = GlideUrl(
                                profilePic4,
                                LazyHeaders.Builder().apply {
                                    addHeader("Authorization", "Zoho-oauthtoken " + authenticator.getIAMToken())
                                }.build()
                            )

                            withContext(Dispatchers.Main) {
                                if (activity.isDestroyed || activity.isFinishing || viewHolder.view.tag !== ongoingCallData) return@withContext

                                val circularSize = 22f

                                circularSize.convertDpToPixel().let {
                                    Glide.with(viewHolder.view.context)
                                        .load(url)
                                        .circleCrop()
                                        .override(it, it)
                                        .placeholder(placeholder)
                                        .into(participant4)
                                }
                            }
                        }
                    }

                    4 -> {
                        val placeholder = ContextCompat.getDrawable(viewHolder.view.context,
                            R.drawable.ic_profile_placeholder)
                        placeholder?.setColorFilter(viewHolder.view.context.getColor(R.color.ImageFive) , PorterDuff.Mode.SRC_ATOP)

                        // The slot-5 load targets participant5, the view that is also shown for
                        // counts above 5 alongside the overflow badge.
                        BelrobexTvApplication.getAppContext().coroutineScope.launch(Dispatchers.IO) {
                            val profilePic5 = Constants.getContactsProfilePicApiUrl(userId)

                            val url = GlideUrl(
                                profilePic5,
                                LazyHeaders.Builder().apply {
                                    addHeader("Authorization", "Zoho-oauthtoken " + authenticator.getIAMToken())
                                }.build()
                            )

                            withContext(Dispatchers.Main) {
                                if (activity.isDestroyed || activity.isFinishing || viewHolder.view.tag !== ongoingCallData) return@withContext

                                val circularSize = 22f

                                circularSize.convertDpToPixel().let {
                                    Glide.with(viewHolder.view.context)
                                        .load(url)
                                        .circleCrop()
                                        .override(it, it)
                                        .placeholder(placeholder)
                                        .into(participant5
                                        )
                                }
                            }
                        }
                    }


                    else -> {}
                }
            }
        }
    }

    /**
     * Clearing runs asynchronously after the ongoing list is read on the IO dispatcher, so timers
     * may still tick briefly after unbinding.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        // Cancel and remove the timers of calls that are no longer ongoing
        BelrobexTvApplication.getAppContext().coroutineScope.launch(Dispatchers.Main) {
            // first() takes the list's current value and stops collecting. The viewHolder being
            // unbound is never consulted, so a call that is still ongoing keeps its timer even
            // after its card has been unbound.
            val currentCallList  = withContext(Dispatchers.IO) { TvRepository.instance().getOngoingCallsList().first().map { it.nrsId } }

            // Create a new map containing only the timers to be removed
            val timersToDelete = timerJobs.filterKeys { callNrsId ->
                callNrsId !in currentCallList
            }

            // Cancel and remove each timer in the temporary map
            timersToDelete.forEach { (nrsId, job) ->
                timerJobs[nrsId]?.cancel()
                // Removal iterates over timersToDelete, a separate map produced by filterKeys, so
                // timerJobs is not modified while it is being iterated; doing that would throw
                // ConcurrentModificationException.
                timerJobs.remove(nrsId)
            }
        }
    }

    /**
     * Captures the view's context when constructed, but onBindViewHolder reads the context from
     * viewHolder.view instead.
     */
    class ViewHolder(view: View) : Presenter.ViewHolder(view) {
        val context: Context
        init {
            context = view.context
        }
    }

    /**
     * Formatting the call timer
     */

    private fun initTimer(callId: String, startTime: Long) = flow {
        // The loop ends when the collecting coroutine is cancelled: by a rebind replacing the job,
        // by unbind pruning it, or by the destroyed-activity check. The cancelled delay also
        // throws, which ends it.
        while (currentCoroutineContext().isActive) {  // Using 'isActive' to check if the coroutine is still running
            // The server time difference is read again on every tick, so a changed value takes
            // effect within about a second.
            val serverDiffTime = TvRepository.instance().getServerDifferTime().first()
            serverDiffTime?.let {
                // Subtracting the difference from the local clock gives server time, and the start
                // is then subtracted from that server time.
                val elapsedTime = System.currentTimeMillis() - it - startTime
                val hours = TimeUnit.MILLISECONDS.toHours(elapsedTime)
                // Hours appear only when they are non-zero. For 3,725,000 ms, hours are 1, minutes
                // are 62 − 60 = 2 and seconds are 3,725 − 3,720 = 5, giving "01:02:05"; 65,000 ms
                // gives "01:05". Hours are not wrapped, so 25 hours shows as "25:".
                val hoursText = if (hours != 0L) "%02d:".format(hours) else ""
                val minutesText = "%02d:%02d".format(
                    TimeUnit.MILLISECONDS.toMinutes(elapsedTime) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(
                            elapsedTime
                        )
                    ),
                    TimeUnit.MILLISECONDS.toSeconds(elapsedTime) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(elapsedTime)
                    )
                )
                // Each emission pairs the duration with callId so the collector can reject pairs
                // that are not meant for its view.
                emit(callId to "$hoursText$minutesText") // Emitting the updated duration along with nrsId
                delay(1000)
            } ?: run {
                // An empty id fails the collector's it.first == callId check for any non-empty
                // call id, so the displayed text keeps its previous value until a difference
                // becomes available.
                emit("" to "") // Emit empty values if serverDiffTime is null
                delay(1000)
            }
        }
    }
}
