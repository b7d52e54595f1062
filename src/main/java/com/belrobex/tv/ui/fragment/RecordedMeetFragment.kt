/*
 * Shows the recordings screen inside a leanback browse host and keeps the host activity's
 * navigation panels in step with it. onCreateView runs before the fragment's own views exist, so
 * it only styles the activity's expanded and collapsed navigation panels with the recordings entry
 * selected and starts the profile picture request, then inflates the layout. onViewCreated starts
 * a clock loop and opens on a loading frame. Two collectors on the view lifecycle scope then
 * switch between that frame, the list and the empty text as the activity-scoped view model emits.
 * Both collectors share one local empty flag, and both read and write it only on Main.
 */
package com.belrobex.tv.ui.fragment

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.ui.viewmodel.RecordingsViewModel
import com.belrobex.tv.util.Constants
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.model.GlideUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date

class RecordedMeetFragment : Fragment(), BrowseSupportFragment.MainFragmentAdapterProvider {
    companion object {
        /** The authenticator that the `by lazy` below resolves; DependencyFactory hands it out too. */
        fun provideValue(): ZAuthenticatorApi = CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
    }


    /**
     * Scoped to the activity rather than the fragment, so every fragment of the same activity gets
     * this one view model instance and the same recordings flows.
     */
    internal val recordingViewModel: RecordingsViewModel by lazy {
        ViewModelProvider(requireActivity())[RecordingsViewModel::class.java]
    }
    /**
     * Resolved on first use, which happens inside the IO coroutine of setUpUserData.
     */
    val authenticator: ZAuthenticatorApi by lazy {
        CommonComponentProvider.commonComponent.getZAuthenticatorApi()
    }

    /**
     * Builds a new adapter on each call, wrapping this fragment for the browse host.
     */
    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<*> {
        return BrowseSupportFragment.MainFragmentAdapter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // These run before inflation and act only on activity views. requireActivity and
        // requireContext throw if the fragment is not attached.
        setUpUserData()
        setUnHiddenHoverBackground()
        setHiddenHoverBackground()
        return inflater.inflate(R.layout.fragment_recordings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateCurrentTime()

        // Starting state: the clock row and the loading frame are shown, and the list, empty text
        // and limit layout stay hidden until the first list emission.
        val time: LinearLayout? = view.findViewById(R.id.time_layout)
        time?.visibility = View.VISIBLE

        val progress: FrameLayout? = view.findViewById(R.id.recordings_content)
        progress?.visibility = View.VISIBLE

        val emptyText: TextView? = view.findViewById(R.id.empty_text)
        emptyText?.visibility = View.GONE

        val meetings: LinearLayoutCompat? = view.findViewById(R.id.meetings_list)
        meetings?.visibility = View.GONE

        val limitLayout: ConstraintLayout? = view.findViewById(R.id.limitLayout)
        limitLayout?.visibility = View.GONE

        // Both lookups return the same progress view, so it gets the new_blue tint in both
        // indeterminate and determinate mode.
        val progressBar = view.findViewById<ProgressBar>(R.id.progress)
        progressBar?.indeterminateTintList = ColorStateList.valueOf(resources.getColor(R.color.new_blue, null))
        val progressCircular = view.findViewById<ProgressBar>(R.id.progress)
        progressCircular?.progressTintList = ColorStateList.valueOf(resources.getColor(R.color.new_blue, null))

        // Last empty flag seen, read and written only on Main.
        var recordingsEmpty = false
        // Both children inherit the view lifecycle scope, so they are cancelled when the view is
        // destroyed. Every view change is moved to Main.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            launch(Dispatchers.IO) {
                // Every recordings emission switches to the list, whatever its content, and shows
                // the empty text only if the last empty flag said so.
                recordingViewModel.recordingList.collect {
                    withContext(Dispatchers.Main) {
                        view.findViewById<FrameLayout>(R.id.recordings_content)?.visibility = View.GONE
                        view.findViewById<LinearLayoutCompat>(R.id.meetings_list)?.visibility = View.VISIBLE
                        view.findViewById<ConstraintLayout>(R.id.limitLayout)?.visibility = View.GONE
                        view.findViewById<TextView>(R.id.empty_text)?.visibility =
                            if (recordingsEmpty) View.VISIBLE else View.GONE
                    }
                }
            }
            launch(Dispatchers.IO) {
                // An empty recordings list shows the empty text, and a non-empty one hides it.
                // The flag is kept so a later list emission does not override it.
                recordingViewModel.isRecordingListEmpty.collect { isEmpty ->
                    withContext(Dispatchers.Main) {
                        // Example: if the empty flow emits true and then the list emits, the list
                        // handler reads true and keeps the empty text visible. If the list emits
                        // before any empty emission, the flag is still false and the text stays
                        // hidden.
                        recordingsEmpty = isEmpty
                        view.findViewById<TextView>(R.id.empty_text)?.visibility =
                            if (isEmpty) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    // Refreshes the clock every 30 seconds while the view's scope is active
    private fun updateCurrentTime() {
        // Tied to the view lifecycle, so the loop ends with the view.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            while (isActive) {
                // Gives a 12-hour time such as 03:05 PM, or 15:05 when the device uses 24-hour
                // time. The format is rebuilt on each pass, so a change to that setting shows up
                // within one cycle.
                var dateFormat = SimpleDateFormat("hh:mm a")
                if (DateFormat.is24HourFormat(BelrobexTvApplication.getAppContext())) {
                    dateFormat = SimpleDateFormat("HH:mm")
                }
                withContext(Dispatchers.Main) {
                    // The view may already be gone when this runs, so view is null-checked.
                    view?.findViewById<TextView>(R.id.current_time)?.text = dateFormat.format(Date())
                }
                // The loop waits 30,000 ms, so the displayed minute can lag the real one by up to
                // 30 seconds.
                delay(30000L)
            }
        }
    }

    /**
     * Styles the collapsed navigation panel. Every layout background is cleared, the recordings
     * icon gets new_blue and the home, meetings and settings icons get btn_bg. No text colours are
     * set here.
     */
    private fun setHiddenHoverBackground() {
        val activity = requireActivity()
        val navTextColor = resources.getColor(R.color.new_blue, null)
        val hiddenTextColor = resources.getColor(R.color.btn_bg, null)

        // Posted to Main from a coroutine, so the redraw request runs after this method's
        // synchronous changes below have been made.
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                activity.window?.decorView?.invalidate()
            }
        }

        // The recordings entry is cleared too. In this panel the selection is marked only by icon
        // colour, not by a background.
        activity.findViewById<LinearLayout>(R.id.hidden_home_layout)?.background = null
        activity.findViewById<LinearLayout>(R.id.hidden_meetings_layout)?.background = null
        activity.findViewById<LinearLayout>(R.id.settings_hidden_layout)?.background = null
        activity.findViewById<LinearLayout>(R.id.user_hidden_layout)?.background = null
        activity.findViewById<LinearLayout>(R.id.hidden_recordings_layout)?.background = null

        activity.findViewById<ImageView>(R.id.hidden_home_icon)?.setImageDrawable(activity.getDrawable(R.drawable.ic_home))
        activity.findViewById<ImageView>(R.id.hidden_home_icon)?.setColorFilter(hiddenTextColor)
        activity.findViewById<ImageView>(R.id.hidden_meetings_icon)?.setImageDrawable(activity.getDrawable(R.drawable.ic_meetings))
        activity.findViewById<ImageView>(R.id.hidden_meetings_icon)?.setColorFilter(hiddenTextColor)
        activity.findViewById<ImageView>(R.id.hidden_recordings_icon)?.setImageDrawable(activity.getDrawable(R.drawable.ic_recordings))
        activity.findViewById<ImageView>(R.id.hidden_recordings_icon)?.setColorFilter(navTextColor)
        activity.findViewById<ImageView>(R.id.hidden_settings_icon)?.setImageDrawable(activity.getDrawable(R.drawable.ic_settings))
        activity.findViewById<ImageView>(R.id.hidden_settings_icon)?.setColorFilter(hiddenTextColor)
    }

    /**
     * Styles the expanded navigation panel. Only the recordings layout gets the selected
     * background, and its icon and text get nav_selected. Home, meetings and settings icons and
     * all other texts get new_blue.
     */
    private fun setUnHiddenHoverBackground() {
        val activity = requireActivity()
        val navTextColor = resources.getColor(R.color.nav_selected, null)
        val hiddenTextColor = resources.getColor(R.color.new_blue, null)

        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                activity.window?.decorView?.invalidate()
            }
        }

        activity.findViewById<LinearLayout>(R.id.home_layout)?.background = null
        activity.findViewById<LinearLayout>(R.id.meetings_layout)?.background = null
        activity.findViewById<LinearLayout>(R.id.recordings_layout)?.background =
            resources.getDrawable(R.drawable.nav_item_selected_bg, null)
        // The user entry has its background cleared and its text coloured, but no icon is set for
        // it.
        activity.findViewById<LinearLayout>(R.id.user_layout)?.background = null
        activity.findViewById<LinearLayout>(R.id.settings_layout)?.background = null

        activity.findViewById<ImageView>(R.id.home_icon)?.setImageDrawable(activity.getDrawable(R.drawable.ic_home))
        activity.findViewById<ImageView>(R.id.home_icon)?.setColorFilter(hiddenTextColor)
        activity.findViewById<ImageView>(R.id.meetings_icon)?.setImageDrawable(activity.getDrawable(R.drawable.ic_meetings))
        activity.findViewById<ImageView>(R.id.meetings_icon)?.setColorFilter(hiddenTextColor)
        activity.findViewById<ImageView>(R.id.recordings_icon)?.setImageDrawable(activity.getDrawable(R.drawable.ic_recordings))
        activity.findViewById<ImageView>(R.id.recordings_icon)?.setColorFilter(navTextColor)
        activity.findViewById<ImageView>(R.id.settings_icon)?.setImageDrawable(activity.getDrawable(R.drawable.ic_settings))
        activity.findViewById<ImageView>(R.id.settings_icon)?.setColorFilter(hiddenTextColor)

        activity.findViewById<TextView>(R.id.home_text)?.setTextColor(hiddenTextColor)
        activity.findViewById<TextView>(R.id.meetings_text)?.setTextColor(hiddenTextColor)
        activity.findViewById<TextView>(R.id.recordings_text)?.setTextColor(navTextColor)
        activity.findViewById<TextView>(R.id.user_text)?.setTextColor(hiddenTextColor)
        activity.findViewById<TextView>(R.id.settings_text)?.setTextColor(hiddenTextColor)
    }

    private fun setUpUserData() {
        // Uses the nullable activity, so if the fragment is detached both icons are null and are
        // passed on as such.
        val hiddenSettingIcon = activity?.findViewById<ImageView>(R.id.pic_folded)
        val unhiddenSettingIcon = activity?.findViewById<ImageView>(R.id.pic_open)
        val placeholder = ContextCompat.getDrawable(requireContext(), R.drawable.base_team_room)
        // The default team-room drawable, tinted new_blue with SRC_ATOP, serves as the placeholder
        // image.
        placeholder?.setColorFilter(requireContext().getColor(R.color.new_blue), PorterDuff.Mode.SRC_ATOP)

        // The ZUID and IAM token are read off Main. The profile URL is built from the ZUID, and
        // the token is carried in an Authorization header that GlideUrl attaches to requests for
        // that URL.
        lifecycleScope.launch(Dispatchers.IO) {
            val profilePicUrl = Constants.getContactsProfilePicApiUrl(authenticator.getZUID().toString())
            val headers = LazyHeaders.Builder().apply {
                addHeader("Authorization", "Zoho-oauthtoken ${authenticator.getIAMToken()}")
            }.build()
            val imageUrl = GlideUrl(profilePicUrl, headers)

            withContext(Dispatchers.Main) {
                // Called on Main with both icons, this fragment, the authenticated URL and the
                // tinted placeholder.
                setUpUserDataSuspendLambda(
                    hiddenSettingIcon,
                    this@RecordedMeetFragment,
                    imageUrl,
                    placeholder,
                    unhiddenSettingIcon
                )
            }
        }
    }
}
