/*
 * Builds a home screen hosted inside a leanback browse page. It chooses which of three panels
 * (record, status, schedule meeting) is visible, and whether the content or the loader layout
 * shows. Those choices follow the view model's two loader flows, its calls-list-empty flow and the
 * repository's scheduled-meeting config flow. onCreateView first styles the activity's navigation
 * rows (a hidden and an unhidden set) and starts loading the profile picture into two activity
 * icons, before this fragment's own layout is inflated. onViewCreated then starts view-bound
 * collectors and a 30-second clock, and sets the initial visibility and progress bar tint; every
 * view change is made on the Main dispatcher.
 */
package com.belrobex.tv.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belrobex.tv.R
import com.belrobex.tv.data.datasource.TvRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.text.format.DateFormat
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProvider
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.ui.viewmodel.HomePageViewModel
import com.belrobex.tv.util.Constants
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * HomeFragment is the main landing fragment of the application.
 */
class HomeFragment : Fragment(), BrowseSupportFragment.MainFragmentAdapterProvider {
    /**
     * Each call asks CommonComponentProvider directly, without going through the lazy property, so
     * it can be used without a fragment instance.
     */
    companion object {
        /** The authenticator that the `by lazy` below resolves; DependencyFactory hands it out too. */
        fun provideValue(): ZAuthenticatorApi = CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
    }


    /**
     * Authentication access from the common component.
     */
    val authenticator: ZAuthenticatorApi by lazy {
        // Resolved on first access, which happens inside setUpUserData's IO coroutine, and then
        // cached for the life of this fragment instance; the default lazy mode synchronizes that
        // first resolution across threads.
        CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
    }


    /**
     * viewModels() scopes the view model to this fragment, so it outlives view recreation and
     * configuration changes; it is created on first access, in onViewCreated's collectors.
     */
    val homePageViewModel: HomePageViewModel by viewModels()

    /**
     * BrowseSupportFragment calls this to host the fragment as its main fragment; every call
     * builds a new adapter that wraps this instance.
     */
    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<*> {
        return BrowseSupportFragment.MainFragmentAdapter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // These three calls touch only the activity's views, not this fragment's layout, which is
        // why they can run before the inflate below; requireActivity inside them throws if the
        // fragment is not attached.
        setUpUserData()
        setUnHiddenHoverBackground()
        setHiddenHoverBackground()
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Both child collectors are cancelled when the view drops below STARTED and relaunched
            // on restart, so each restart reads the flows' current values again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // collectLatest cancels the running block, including the repository collection
                    // below, whenever the list flag changes. A running loader leads to
                    // schedule_meeting only, a non-empty list to all three panels hidden, and an
                    // empty list to the record or status panel, chosen by the config flag.
                    homePageViewModel.isCallsListEmpty.collectLatest { isListEmpty ->
                        // A running loader shows the scheduled meeting panel
                        if (homePageViewModel.onGoingMeetingLoader.value || homePageViewModel.scheduledMeetingLoader.value) {
                            // launch, unlike withContext, does not wait for the update, so the
                            // visibility is set in a later Main dispatch after the collector moves
                            // on.
                            launch(Dispatchers.Main) {
                                view.findViewById<LinearLayoutCompat?>(R.id.record_panel)?.visibility = View.GONE
                                view.findViewById<LinearLayoutCompat?>(R.id.status_panel)?.visibility = View.GONE
                                view.findViewById<ConstraintLayout?>(R.id.schedule_meeting)?.visibility = View.VISIBLE
                            }
                            return@collectLatest
                        }

                        // Reached only when neither loader was running at the moment the list flag
                        // arrived.
                        if (!isListEmpty) {
                            launch(Dispatchers.Main) {
                                view.findViewById<LinearLayoutCompat?>(R.id.record_panel)?.visibility = View.GONE
                                view.findViewById<LinearLayoutCompat?>(R.id.status_panel)?.visibility = View.GONE
                                view.findViewById<ConstraintLayout?>(R.id.schedule_meeting)?.visibility = View.GONE
                            }
                            return@collectLatest
                        }

                        // This inner collection suspends for as long as the config flow keeps
                        // running, so the block stays active until the next list value cancels it.
                        // distinctUntilChanged drops repeats: the sequence true, true, false shows
                        // the record panel once and then switches to the status panel.
                        TvRepository.instance().getScheduledMeetingConfig()
                            .distinctUntilChanged()
                            .collectLatest { loaded ->
                                if (loaded) {
                                    launch(Dispatchers.Main) {
                                        view.findViewById<LinearLayoutCompat?>(R.id.record_panel)?.visibility = View.VISIBLE
                                        view.findViewById<LinearLayoutCompat?>(R.id.status_panel)?.visibility = View.GONE
                                        view.findViewById<ConstraintLayout?>(R.id.schedule_meeting)?.visibility = View.GONE
                                    }
                                } else {
                                    launch(Dispatchers.Main) {
                                        view.findViewById<LinearLayoutCompat?>(R.id.record_panel)?.visibility = View.GONE
                                        view.findViewById<LinearLayoutCompat?>(R.id.status_panel)?.visibility = View.VISIBLE
                                        view.findViewById<ConstraintLayout?>(R.id.schedule_meeting)?.visibility = View.GONE
                                    }
                                }
                            }
                    }
                }
                // Same decision table as the list collector, but triggered by loader changes.
                // combine emits only after both loader flows have produced a value, then on each
                // change of either. Example: onGoing false and scheduled true give true, so
                // schedule_meeting shows. Both collectors write the same three panels, so the most
                // recently dispatched Main block decides what stays visible.
                launch {
                    combine(
                        homePageViewModel.onGoingMeetingLoader,
                        homePageViewModel.scheduledMeetingLoader
                    ) { onGoing, scheduled -> onGoing || scheduled }
                        .collectLatest { isLoading ->
                            if (isLoading) {
                                launch(Dispatchers.Main) {
                                    view.findViewById<LinearLayoutCompat?>(R.id.record_panel)?.visibility = View.GONE
                                    view.findViewById<LinearLayoutCompat?>(R.id.status_panel)?.visibility = View.GONE
                                    view.findViewById<ConstraintLayout?>(R.id.schedule_meeting)?.visibility = View.VISIBLE
                                }
                            } else if (!homePageViewModel.isCallsListEmpty.first()) {
                                // Reached when no loader runs and first() returned false; first()
                                // suspends until isCallsListEmpty emits, takes that one value and
                                // stops, so later list changes are left to the collector above.
                                launch(Dispatchers.Main) {
                                    view.findViewById<LinearLayoutCompat?>(R.id.record_panel)?.visibility = View.GONE
                                    view.findViewById<LinearLayoutCompat?>(R.id.status_panel)?.visibility = View.GONE
                                    view.findViewById<ConstraintLayout?>(R.id.schedule_meeting)?.visibility = View.GONE
                                }
                            } else {
                                // Like the empty-list path, the record or status panel appears
                                // only when the list is empty.
                                TvRepository.instance().getScheduledMeetingConfig()
                                    .distinctUntilChanged()
                                    .collectLatest { loaded ->
                                        if (loaded) {
                                            launch(Dispatchers.Main) {
                                                view.findViewById<LinearLayoutCompat?>(R.id.record_panel)?.visibility = View.VISIBLE
                                                view.findViewById<LinearLayoutCompat?>(R.id.status_panel)?.visibility = View.GONE
                                                view.findViewById<ConstraintLayout?>(R.id.schedule_meeting)?.visibility = View.GONE
                                            }
                                        } else {
                                            launch(Dispatchers.Main) {
                                                view.findViewById<LinearLayoutCompat?>(R.id.record_panel)?.visibility = View.GONE
                                                view.findViewById<LinearLayoutCompat?>(R.id.status_panel)?.visibility = View.VISIBLE
                                                view.findViewById<ConstraintLayout?>(R.id.schedule_meeting)?.visibility = View.GONE
                                            }
                                        }
                                    }
                            }
                        }
                }
            }
        }
    


        // Refresh time display for UI
        updateCurrentTime()

        // Apply fragment theme
        requireContext().theme.applyStyle(R.style.HomeTheme, true)

        // Initial UI visibility state
        view.findViewById<VerticalGridView>(R.id.fragment_vertical_grid)?.visibility = View.VISIBLE
        // Content and loader start hidden until the loaders' state is collected below.
        view.findViewById<LinearLayoutCompat>(R.id.content_layout)?.visibility = View.GONE
        // Both layouts stay hidden until the RESUMED collector below picks one of them from the
        // loaders' state.
        view.findViewById<LinearLayoutCompat>(R.id.loader_layout)?.visibility = View.GONE

        // Apply the theme color to the progress bar
        view.findViewById<ProgressBar>(R.id.pb)?.indeterminateTintList =
            ColorStateList.valueOf(resources.getColor(R.color.theme_color, null))
        // An indeterminate bar draws with the indeterminate tint; the progress tint is set as
        // well, so a determinate mode would use the same color.
        view.findViewById<ProgressBar>(R.id.pb)?.progressTintList =
            ColorStateList.valueOf(resources.getColor(R.color.theme_color, null))

        // Observe which home layout to show; views are updated on the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs in the fragment's scope but is bound to the view lifecycle: collection pauses
            // whenever the view leaves RESUMED, and repeatOnLifecycle returns once the view
            // lifecycle is destroyed, which ends this coroutine. Example: onGoing true and
            // scheduled false map to !(true) = false, so showHomeLayoutsAlternate runs.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // true shows content_layout and false shows loader_layout. View changes always
                // switch to Main.
                // Content shows once neither loader runs, the loader layout while one does.
                combine(
                    homePageViewModel.onGoingMeetingLoader,
                    homePageViewModel.scheduledMeetingLoader
                ) { onGoing, scheduled -> !(onGoing || scheduled) }.collect { shouldShowLayout ->
                    if (shouldShowLayout) {
                        // withContext suspends the collector until the Main update has finished,
                        // so layout switches happen in the order the values arrive.
                        withContext(Dispatchers.Main) {
                            showHomeLayouts(view)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            showHomeLayoutsAlternate(view)
                        }
                    }
                }
            }
        }
    
    }

    /**
     * Updates the timestamp in the UI and keeps it refreshed using coroutines.
     */
    fun updateCurrentTime() {
        // Each call starts its own loop, which runs until the view lifecycle's scope is
        // cancelled.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // isActive and delay both observe cancellation, so the loop ends once the view
            // lifecycle's scope is cancelled.
            while (isActive) {
                // The formatter is rebuilt on every tick, so a change to the device's 24-hour
                // setting shows at the next refresh, at most 30 seconds later. Example: 14:05
                // renders as "14:05" in 24-hour mode and as "02:05 PM" otherwise in an English
                // locale.
                val formatter =
                    if (DateFormat.is24HourFormat(BelrobexTvApplication.getAppContext()))
                        SimpleDateFormat("HH:mm")
                    else SimpleDateFormat("hh:mm a")
                withContext(Dispatchers.Main) {
                    // view is read on every tick; once it is null the text update is skipped
                    // rather than failing.
                    view?.findViewById<TextView>(R.id.current_time)?.text = formatter.format(Date())
                }
                delay(30_000) // Update every 30 seconds
            }
        }
    }

    /**
     * Looks up both icons in the activity's hierarchy; if the fragment has no activity, both are
     * null and both loads are skipped, but requireContext below still needs an attached fragment.
     */
    private fun setUpUserData() {
        // Find views in the activity hierarchy
        val hiddenSettingIcon = activity?.findViewById<ImageView>(R.id.profileImageIv)
        val unhiddenSettingIcon = activity?.findViewById<ImageView>(R.id.profileImageIvUnhidden)

        // Prepare the default/placeholder drawable.
        val placeholder = ContextCompat.getDrawable(requireContext(), R.drawable.avatar_icon)
        placeholder?.setColorFilter(
            requireContext().getColor(R.color.theme_color),
            PorterDuff.Mode.SRC_ATOP
        )

        // The user id and token are read off the main thread. The coroutine runs in the fragment's
        // scope rather than the view's, so it is not cancelled when only the view is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            // Resolve the user's profile picture URL
            val profilePicUrl =
                Constants.getContactsProfilePicApiUrl(authenticator.getZUID().toString())

            // Glide keys its cache for a GlideUrl on the URL alone, not on the headers, so a new
            // token does not create a new cache entry for the same user.
            val profilePicRequest = GlideUrl(profilePicUrl,
                LazyHeaders.Builder().apply {
                    // The token is read once per call, when the request is built, so each
                    // onCreateView builds a request with the token current at that moment.
                    addHeader("Authorization", "Zoho-oauthtoken ${authenticator.getIAMToken()}")
                }.build())

            // Load the picture into both setting icons on the main thread
            withContext(Dispatchers.Main) {
                // The same request object is handed to each icon, and each into() starts its own
                // load; both loads are tied to this fragment's lifecycle through Glide.with.
                hiddenSettingIcon?.let {
                    Glide.with(this@HomeFragment).load(profilePicRequest).placeholder(placeholder).into(it)
                }
                unhiddenSettingIcon?.let {
                    Glide.with(this@HomeFragment).load(profilePicRequest).placeholder(placeholder).into(it)
                }
            }
        }
    }

    /**
     * Styles the hidden row set: all five rows lose their background, search_button takes ic_add
     * tinted with theme_color, and three other key images take their drawables tinted with
     * theme_text_color.
     */
    private fun setHiddenHoverBackground() {
        val currentActivity = requireActivity()

        val focusedColor = getResources().getColor(R.color.theme_color, null)
        val unfocusedColor = getResources().getColor(R.color.theme_text_color, null)

        // Going through IO and then Main defers the focus request to a later Main dispatch.
        // Because this method runs on the main thread, all of its synchronous view changes below
        // finish before focus moves.
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                currentActivity.findViewById<LinearLayout>(R.id.global_live_tv)?.requestFocus()
            }
        }

        currentActivity.findViewById<LinearLayout>(R.id.global_live_tv)?.setBackground(null)
        currentActivity.findViewById<LinearLayout>(R.id.video_on_demand)?.setBackground(null)
        currentActivity.findViewById<LinearLayout>(R.id.settings)?.setBackground(null)
        currentActivity.findViewById<LinearLayout>(R.id.search_key)?.setBackground(null)
        currentActivity.findViewById<LinearLayout>(R.id.guide)?.setBackground(null)

        currentActivity.findViewById<ImageView>(R.id.search_button)?.setImageDrawable(currentActivity.getDrawable(
            R.drawable.ic_add))
        currentActivity.findViewById<ImageView>(R.id.search_button)?.setColorFilter(focusedColor)

        currentActivity.findViewById<ImageView>(R.id.global_live_tv_key_img)?.setImageDrawable(currentActivity.getDrawable(
            R.drawable.ic_search))
        currentActivity.findViewById<ImageView>(R.id.global_live_tv_key_img)
            ?.setColorFilter(unfocusedColor)

        currentActivity.findViewById<ImageView>(R.id.settings_key_img)?.setImageDrawable(currentActivity.getDrawable(
            R.drawable.ic_epg_guide))
        currentActivity.findViewById<ImageView>(R.id.settings_key_img)?.setColorFilter(unfocusedColor)

        currentActivity.findViewById<ImageView>(R.id.search_key_img)?.setImageDrawable(currentActivity.getDrawable(
            R.drawable.ic_setting))
        currentActivity.findViewById<ImageView>(R.id.search_key_img)?.setColorFilter(unfocusedColor)
    }

    /**
     * Styles the unhidden row set. Only global_live_tv_unhidden gets the unhidden_item_bg
     * background, and its icon and label use black_22; the other four rows lose their background
     * and their icons and labels use theme_color.
     */
    private fun setUnHiddenHoverBackground() {
        val currentActivity = requireActivity()
        val focusedColor = getResources().getColor(R.color.black_22, null)
        val unfocusedColor = getResources().getColor(R.color.theme_color, null)

        // Deferred the same way as in setHiddenHoverBackground, so focus moves only after the
        // styling below has been applied.
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                currentActivity.findViewById<LinearLayout>(R.id.global_live_tv_unhidden)?.requestFocus()
            }
        }

        currentActivity.findViewById<LinearLayout>(R.id.global_live_tv_unhidden)?.setBackground(
            getResources().getDrawable(
                R.drawable.unhidden_item_bg, null))
        currentActivity.findViewById<LinearLayout>(R.id.search_key_unhidden)?.setBackground(null)
        currentActivity.findViewById<LinearLayout>(R.id.guide_unhidden)?.setBackground(null)
        currentActivity.findViewById<LinearLayout>(R.id.video_on_demand_unhidden)
            ?.setBackground(null)
        currentActivity.findViewById<LinearLayout>(R.id.settings_unhidden)?.setBackground(null)

        currentActivity.findViewById<ImageView>(R.id.global_live_tv_key_unhidden)
            ?.setImageDrawable(currentActivity.getDrawable(R.drawable.ic_add))
        currentActivity.findViewById<ImageView>(R.id.global_live_tv_key_unhidden)
            ?.setColorFilter(focusedColor)
        currentActivity.findViewById<ImageView>(R.id.search_key_img_unhidden)
            ?.setImageDrawable(currentActivity.getDrawable(R.drawable.ic_search))
        currentActivity.findViewById<ImageView>(R.id.search_key_img_unhidden)
            ?.setColorFilter(unfocusedColor)
        currentActivity.findViewById<ImageView>(R.id.guide_img_unhidden)
            ?.setImageDrawable(currentActivity.getDrawable(R.drawable.ic_epg_guide))
        currentActivity.findViewById<ImageView>(R.id.guide_img_unhidden)
            ?.setColorFilter(unfocusedColor)
        currentActivity.findViewById<ImageView>(R.id.settings_key_img_unhidden)
            ?.setImageDrawable(currentActivity.getDrawable(R.drawable.ic_setting))
        currentActivity.findViewById<ImageView>(R.id.settings_key_img_unhidden)
            ?.setColorFilter(unfocusedColor)

        // Labels follow the same split as the icons: the live row's label uses focusedColor
        // (black_22) and the four other labels use theme_color.
        currentActivity.findViewById<TextView>(R.id.lbl_global_live)
            ?.setTextColor(focusedColor)
        currentActivity.findViewById<TextView>(R.id.label_search_key)
            ?.setTextColor(unfocusedColor)
        currentActivity.findViewById<TextView>(R.id.lbl_guide)?.setTextColor(unfocusedColor)
        currentActivity.findViewById<TextView>(R.id.lbl_settings)?.setTextColor(unfocusedColor)
        currentActivity.findViewById<TextView>(R.id.label_video_on_demand)
            ?.setTextColor(unfocusedColor)
    }
}
