/*
 * Builds the home screen fragment that a leanback browse host embeds as its main fragment. While
 * its view is being created, it loads the user's profile picture into two setting icons owned by
 * the activity and resets icons, colors and backgrounds of two activity navigation rows, then
 * inflates its own layout. Once the view exists, it starts a clock that refreshes every 30 seconds
 * and collects the activity-scoped view model's showHomeLayout flow, switching between content and
 * loader through showHomeLayouts and showHomeLayoutsAlternate. The activity must already be
 * attached when onCreateView runs, since these steps look up views in it.
 */
package com.belrobex.tv.ui.fragment

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.Lifecycle
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.ui.viewmodel.HomePageViewModel
import com.belrobex.tv.util.Constants
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import res.DrawableLoader
import java.text.SimpleDateFormat
import java.util.Date

/**
 * HomeFragment is the main landing fragment of the application.
 */
class HomeFragment : Fragment(), BrowseSupportFragment.MainFragmentAdapterProvider {

    /**
     * Authentication access from the common component.
     */
    val authenticator: ZAuthenticatorApi by lazy {
        // Resolved on first access; within this class that happens inside setUpUserData's IO
        // coroutine, so the lookup and the calls made on it stay off the main thread.
        CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
    }

    /**
     * ViewModel used by the home page, shared with the hosting activity.
     */
    private val homePageViewModel: HomePageViewModel by lazy {
        // Scoped to the activity rather than the fragment, so a recreated fragment gets the same
        // instance and its showHomeLayout state; it is first read by the collector in
        // onViewCreated.
        ViewModelProvider(requireActivity())[HomePageViewModel::class.java]
    }

    /**
     * Lets a leanback BrowseSupportFragment host this fragment as its main content; a new adapter
     * wrapping this fragment is built on every call.
     */
    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<*> {
        return BrowseSupportFragment.MainFragmentAdapter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // These three calls run before inflation and touch only views of the activity, not of this
        // fragment. setUnHiddenHoverBackground runs before setHiddenHoverBackground, and each
        // posts a focus request to the main thread that can only run after this method returns.
        setUpUserData()
        setUnHiddenHoverBackground()
        setHiddenHoverBackground()
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Refresh time display for UI
        updateCurrentTime()

        // Apply fragment theme
        requireContext().theme.applyStyle(R.style.HomeTheme, true)

        // Initial UI visibility state
        view.findViewById<VerticalGridView>(R.id.fragment_vertical_grid)?.visibility = View.VISIBLE
        // Content and loader start hidden; the first value collected from showHomeLayout then
        // decides which of them appears.
        view.findViewById<LinearLayoutCompat>(R.id.content_layout)?.visibility = View.GONE
        view.findViewById<LinearLayoutCompat>(R.id.loader_layout)?.visibility = View.GONE

        // Apply the theme color to the progress bar
        view.findViewById<ProgressBar>(R.id.pb)?.indeterminateTintList =
            ColorStateList.valueOf(resources.getColor(R.color.theme_color, null))
        // Both tints are set so the bar uses the theme color whether it is indeterminate or shows
        // fixed progress.
        view.findViewById<ProgressBar>(R.id.pb)?.progressTintList =
            ColorStateList.valueOf(resources.getColor(R.color.theme_color, null))

        // Observe which home layout to show; views are updated on the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            // Collection starts each time the view reaches RESUMED and is cancelled when it drops
            // below, so layout switches are applied only while the view is resumed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                homePageViewModel.showHomeLayout.collect { shouldShowLayout ->
                    if (shouldShowLayout) {
                        // Views may only be changed on the main thread, so each value hops from
                        // the IO collector to Main first.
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
     * Holds the running clock loop so updateCurrentTime can cancel it before starting another;
     * null until the first call.
     */
    private var currentTimeJob: Job? = null

    /**
     * Updates the timestamp in the UI and keeps it refreshed using coroutines.
     */
    fun updateCurrentTime() {
        // Each call replaces any earlier loop; the current one runs until the fragment's
        // lifecycleScope is cancelled.
        currentTimeJob?.cancel()
        // Runs on the fragment's lifecycleScope, so the loop outlives the view: while no view
        // exists, view is null and the write is skipped.
        currentTimeJob = lifecycleScope.launch(Dispatchers.IO) {
            while (isActive) {
                // Rebuilt each tick so a change of the system 24-hour setting shows within one
                // interval; at 14:05 it prints 14:05 in 24-hour mode, otherwise 02:05 followed by
                // the default locale's AM/PM marker.
                val formatter =
                    if (DateFormat.is24HourFormat(BelrobexTvApplication.getAppContext()))
                        SimpleDateFormat("HH:mm")
                    else SimpleDateFormat("hh:mm a")
                withContext(Dispatchers.Main) {
                    view?.findViewById<TextView>(R.id.current_time)?.text = formatter.format(Date())
                }
                // The label can therefore lag behind the real minute by up to 30 seconds.
                delay(30_000) // Update every 30 seconds
            }
        }
    }

    private fun setUpUserData() {
        // Find views in the activity hierarchy
        val hiddenSettingIcon = activity?.findViewById<ImageView>(R.id.profileImageIv)
        val unhiddenSettingIcon = activity?.findViewById<ImageView>(R.id.profileImageIvUnhidden)

        // Prepare the default/placeholder drawable.
        val placeholder = DrawableLoader.getDrawable(requireContext(), R.drawable.avatar_icon)
        // SRC_ATOP paints the theme color only over the placeholder's opaque pixels, so the avatar
        // shape keeps its outline until the picture loads.
        placeholder?.setColorFilter(
            requireContext().getColor(R.color.theme_color),
            PorterDuff.Mode.SRC_ATOP
        )

        // The icon lookups above run on the calling thread; only the URL and header building,
        // which call the authenticator, run on IO.
        lifecycleScope.launch(Dispatchers.IO) {
            // Resolve the user's profile picture URL
            val profilePicUrl =
                Constants.getContactsProfilePicApiUrl(authenticator.getZUID().toString())

            val profilePicRequest = GlideUrl(profilePicUrl,
                LazyHeaders.Builder().apply {
                    // The token is read once, while this request is built, and the same request is
                    // then used for both icons.
                    addHeader("Authorization", "Zoho-oauthtoken ${authenticator.getIAMToken()}")
                }.build())

            // Load the picture into both setting icons on the main thread
            withContext(Dispatchers.Main) {
                hiddenSettingIcon?.let {
                    // Glide.with(this fragment) ties each load to the fragment's lifecycle; an
                    // icon not found in the activity is null and skipped.
                    Glide.with(this@HomeFragment).load(profilePicRequest).placeholder(placeholder).into(it)
                }
                unhiddenSettingIcon?.let {
                    Glide.with(this@HomeFragment).load(profilePicRequest).placeholder(placeholder).into(it)
                }
            }
        }
    }

    /**
     * Resets the activity's first navigation row: all five item backgrounds are cleared,
     * search_button gets ic_add in the theme color, and the next three icons get fixed drawables
     * in the text color.
     */
    private fun setHiddenHoverBackground() {
        val currentActivity = requireActivity()

        val focusedColor = getResources().getColor(R.color.theme_color, null)
        val unfocusedColor = getResources().getColor(R.color.theme_text_color, null)

        // The IO launch hops straight back to Main, which only defers requestFocus until the main
        // thread is free.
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
     * Marks global_live_tv_unhidden as selected: only it gets the unhidden_item_bg background, and
     * its icon and label take black_22, while the other icons and labels take the theme color and
     * the other backgrounds are cleared.
     */
    private fun setUnHiddenHoverBackground() {
        val currentActivity = requireActivity()
        val focusedColor = getResources().getColor(R.color.black_22, null)
        val unfocusedColor = getResources().getColor(R.color.theme_color, null)

        // Deferred to the main thread as in setHiddenHoverBackground; if both views can take
        // focus, whichever request runs last keeps it.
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
