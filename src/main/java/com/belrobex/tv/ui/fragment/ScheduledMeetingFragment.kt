/*
 * Shows the scheduled-meetings screen inside a Leanback browse host and keeps the host activity's
 * navigation rail and user badge in step with it. onCreateView styles the activity's navigation
 * views and starts loading the user picture, then inflates the layout. onViewCreated starts a
 * clock and sets the starting panel state. It then collects two flows from an activity-scoped
 * ViewModel, listLoader and isScheduledMeetingsListEmpty, and each emission shows exactly one of
 * three panel states. Both collectors apply the same decision table, so whichever flow changes
 * last decides what is visible.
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
import androidx.lifecycle.whenStarted
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.ui.presenter.convertDpToPixel
import com.belrobex.tv.ui.viewmodel.ScheduleMeetingViewModel
import com.belrobex.tv.util.Constants
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScheduledMeetingFragment: Fragment(), BrowseSupportFragment.MainFragmentAdapterProvider {
    companion object {
        /** The authenticator that the `by lazy` below resolves; DependencyFactory hands it out too. */
        fun provideValue(): ZAuthenticatorApi = CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
    }

    /**
     * Scoped to the activity's ViewModelStore, so every fragment in the same activity gets one
     * shared instance, and it outlives this fragment's view. The lazy delegate calls
     * requireActivity, so the first read must happen after the fragment is attached.
     */
    val scheduledMeetingViewModel : ScheduleMeetingViewModel by lazy {
        val activity = requireActivity()
        ViewModelProvider(
            activity.viewModelStore,
            activity.defaultViewModelProviderFactory,
            activity.defaultViewModelCreationExtras
        )[ScheduleMeetingViewModel::class]
    }
    /**
     * Resolved on first read, which happens on Dispatchers.Default inside setUpUserData's
     * coroutine.
     */
    val authenticator : ZAuthenticatorApi by lazy {
        CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
    }
    /**
     * The browse host calls this to get an adapter that wraps this fragment; each call builds a
     * new adapter.
     */
    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<*> {
        return BrowseSupportFragment.MainFragmentAdapter(this)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // These three calls change views owned by the activity, not by this layout, so they can
        // run before inflation; requireActivity inside them only needs the fragment to be
        // attached, which holds during onCreateView.
        setUpUserData()//for setting up the user info
        setUnHiddenHoverBackground()//for setting up on select attributes on the navigation view
        setHiddenHoverBackground()//for setting up on select attributes on the navigation view
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_scheduled_meetings, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Started here rather than in onCreateView because it uses viewLifecycleOwner, which only
        // exists once the view has been created.
        updateCurrentTime()//for updating the shown current time every 30 seconds
        // Starting state before either flow emits: the loader frame is visible and the other three
        // panels are hidden.
        view.findViewById<FrameLayout>(R.id.main_fragment_loader)?.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.holder_loading_text_view)?.visibility = View.GONE
        view.findViewById<LinearLayoutCompat>(R.id.linearLayoutCompat)?.visibility = View.GONE
        view.findViewById<ConstraintLayout>(R.id.linearLayoutCompat2)?.visibility = View.GONE
        // Both tint lists use the same colour, so the spinner looks the same whether it runs
        // indeterminate or with progress.
        view.findViewById<ProgressBar>(R.id.progressBar)?.indeterminateTintList = ColorStateList.valueOf(resources.getColor(R.color.navigation_view_selected_item, null))
        view.findViewById<ProgressBar>(R.id.progressBar)?.progressTintList = ColorStateList.valueOf(resources.getColor(R.color.navigation_view_selected_item, null))
        // The outer coroutine lives in the fragment's lifecycleScope; whenStarted suspends the
        // block until the view lifecycle reaches STARTED. The collectors run on Default and switch
        // to Main for every view change.
        lifecycleScope.launch(Dispatchers.Default) {
            viewLifecycleOwner.whenStarted {
                launch(Dispatchers.Default) {
                    // The lambda has no CoroutineScope receiver, so the launch calls inside it
                    // start children of the enclosing launch. When a newer value arrives,
                    // collectLatest cancels only its own block, not those UI updates.
                    scheduledMeetingViewModel.isScheduledMeetingsListEmpty.collectLatest {
                        // Decision table shared with the collector below. If listLoader is true,
                        // only linearLayoutCompat2 shows. Otherwise, an empty list shows only
                        // linearLayoutCompat. Otherwise the loader frame and the holder text show.
                        // Example: the list flow emits true while listLoader is false, so the
                        // loader is hidden and linearLayoutCompat appears.
                        if(!scheduledMeetingViewModel.listLoader.value){
                            if (it){
                                launch(Dispatchers.Main) {
                                    view.findViewById<FrameLayout>(R.id.main_fragment_loader)?.visibility = View.GONE
                                    view.findViewById<LinearLayoutCompat>(R.id.linearLayoutCompat)?.visibility = View.VISIBLE
                                    view.findViewById<ConstraintLayout>(R.id.linearLayoutCompat2)?.visibility = View.GONE
                                    view.findViewById<TextView>(R.id.holder_loading_text_view)?.visibility = View.GONE
                                }
                            }
                            else{
                                launch(Dispatchers.Main) {
                                    view.findViewById<FrameLayout>(R.id.main_fragment_loader)?.visibility = View.VISIBLE
                                    view.findViewById<LinearLayoutCompat>(R.id.linearLayoutCompat)?.visibility = View.GONE
                                    view.findViewById<ConstraintLayout>(R.id.linearLayoutCompat2)?.visibility = View.GONE
                                    view.findViewById<TextView>(R.id.holder_loading_text_view)?.visibility = View.VISIBLE
                                }
                            }
                        }
                        else{
                            launch(Dispatchers.Main) {
                                view.findViewById<FrameLayout>(R.id.main_fragment_loader)?.visibility = View.GONE
                                view.findViewById<LinearLayoutCompat>(R.id.linearLayoutCompat)?.visibility = View.GONE
                                view.findViewById<ConstraintLayout>(R.id.linearLayoutCompat2)?.visibility = View.VISIBLE
                                view.findViewById<TextView>(R.id.holder_loading_text_view)?.visibility = View.GONE
                            }
                        }
                    }
                }
                // Mirrors the table above, keyed on listLoader and reading the other flow's
                // current value. This way a change in either flow re-evaluates the screen.
                launch(Dispatchers.Default) {
                    scheduledMeetingViewModel.listLoader.collectLatest {
                        if(it){
                            launch(Dispatchers.Main) {
                                view.findViewById<FrameLayout>(R.id.main_fragment_loader)?.visibility = View.GONE
                                view.findViewById<LinearLayoutCompat>(R.id.linearLayoutCompat)?.visibility = View.GONE
                                view.findViewById<ConstraintLayout>(R.id.linearLayoutCompat2)?.visibility = View.VISIBLE
                                view.findViewById<TextView>(R.id.holder_loading_text_view)?.visibility = View.GONE
                            }
                        }
                        else if(scheduledMeetingViewModel.isScheduledMeetingsListEmpty.value){
                            launch(Dispatchers.Main) {
                                view.findViewById<FrameLayout>(R.id.main_fragment_loader)?.visibility = View.GONE
                                view.findViewById<LinearLayoutCompat>(R.id.linearLayoutCompat)?.visibility = View.VISIBLE
                                view.findViewById<ConstraintLayout>(R.id.linearLayoutCompat2)?.visibility = View.GONE
                                view.findViewById<TextView>(R.id.holder_loading_text_view)?.visibility = View.GONE
                            }
                        }
                        else{
                            launch(Dispatchers.Main) {
                                view.findViewById<FrameLayout>(R.id.main_fragment_loader)?.visibility = View.VISIBLE
                                view.findViewById<LinearLayoutCompat>(R.id.linearLayoutCompat)?.visibility = View.GONE
                                view.findViewById<ConstraintLayout>(R.id.linearLayoutCompat2)?.visibility = View.GONE
                                view.findViewById<TextView>(R.id.holder_loading_text_view)?.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Runs in the view's lifecycleScope, so the loop stops when the view is destroyed. delay is
     * cancellable and isActive is checked on each pass.
     */
    private fun updateCurrentTime(){
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            while(isActive){
                // The formatter is rebuilt on every pass, so a change to the system 24-hour
                // setting shows up within one interval. Example: at 14:05, "hh:mm a" gives 02:05
                // PM and "HH:mm" gives 14:05, both in the default locale.
                var sdf = SimpleDateFormat("hh:mm a")
                if (DateFormat.is24HourFormat(BelrobexTvApplication.appContext)){
                    sdf = SimpleDateFormat("HH:mm")
                }
                withContext(Dispatchers.Main){
                    // This coroutine belongs to the view's lifecycleScope, so it ends with the
                    // view. The safe calls skip a missing text view.
                    view?.findViewById<TextView>(R.id.current_time_text_view)?.text = sdf.format(Date())
                }
                // Thirty-second period, so the shown minute can lag the real clock by up to 30
                // seconds.
                delay(30000L)
            }
        }
    }
    /**
     * Styles the collapsed navigation rail. It clears the backgrounds of all five tabs and reloads
     * four icons. The scheduled-meetings icon gets the selected colour and the rest get the
     * unselected one. settings_icon is left alone here because setUpUserData loads the user
     * picture into it.
     */
    private fun setHiddenHoverBackground(){
        val activity = requireActivity()
        val selectedColor = resources.getColor(R.color.navigation_view_selected_item, null)
        val unselectedColor = resources.getColor(R.color.nav_view_unselected_item, null)
        activity.findViewById<LinearLayout>(R.id.home_tab)?.background = null
        activity.findViewById<LinearLayout>(R.id.meetings_tab)?.background = null
        activity.findViewById<LinearLayout>(R.id.scheduled_meetings_tab)?.background = null
        activity.findViewById<LinearLayout>(R.id.settings_tab)?.background = null
        activity.findViewById<LinearLayout>(R.id.recordings_tab)?.background = null
        activity.findViewById<ImageView>(R.id.home_icon)?.setImageDrawable(activity.getDrawable(R.drawable.home_icon))
        activity.findViewById<ImageView>(R.id.home_icon)?.setColorFilter(unselectedColor)
        activity.findViewById<ImageView>(R.id.meetings_icon)?.setImageDrawable(activity.getDrawable(R.drawable.meetings_icon))
        activity.findViewById<ImageView>(R.id.meetings_icon)?.setColorFilter(unselectedColor)
        activity.findViewById<ImageView>(R.id.scheduled_meetings_icon)?.setImageDrawable(activity.getDrawable(R.drawable.scheduled_meetings_icon))
        activity.findViewById<ImageView>(R.id.scheduled_meetings_icon)?.setColorFilter(selectedColor)
        activity.findViewById<ImageView>(R.id.recordings_icon)?.setImageDrawable(activity.getDrawable(R.drawable.recordings_icon))
        activity.findViewById<ImageView>(R.id.recordings_icon)?.setColorFilter(unselectedColor)
    }
    /**
     * Styles the expanded navigation rail. Only the scheduled-meetings tab gets the nav_view_bg
     * background. Its icon and label use navview_selected_hover, while the other icons and labels
     * use navigation_view_selected_item as the unselected colour.
     */
    private fun setUnHiddenHoverBackground(){
        val activity = requireActivity()
        val selectedColor = resources.getColor(R.color.navview_selected_hover, null)
        val unselectedColor = resources.getColor(R.color.navigation_view_selected_item, null)
        activity.findViewById<LinearLayout>(R.id.home_un_hidden_tab)?.background = null
        activity.findViewById<LinearLayout>(R.id.meetings_un_hidden_tab)?.background = null
        activity.findViewById<LinearLayout>(R.id.scheduled_meetings_un_hidden_tab)?.background =
            getResources()?.getDrawable(R.drawable.nav_view_bg, null)
        activity.findViewById<LinearLayout>(R.id.settings_un_hidden_tab)?.background = null
        activity.findViewById<LinearLayout>(R.id.recordings_un_hidden_tab)?.background = null
        activity.findViewById<ImageView>(R.id.home_un_hidden_icon)?.setImageDrawable(activity.getDrawable(R.drawable.home_icon))
        activity.findViewById<ImageView>(R.id.home_un_hidden_icon)?.setColorFilter(unselectedColor)
        activity.findViewById<ImageView>(R.id.meetings_un_hidden_icon)?.setImageDrawable(activity.getDrawable(R.drawable.meetings_icon))
        activity.findViewById<ImageView>(R.id.meetings_un_hidden_icon)?.setColorFilter(unselectedColor)
        activity.findViewById<ImageView>(R.id.scheduled_meetings_un_hidden_icon)?.setImageDrawable(activity.getDrawable(R.drawable.scheduled_meetings_icon))
        activity.findViewById<ImageView>(R.id.scheduled_meetings_un_hidden_icon)?.setColorFilter(selectedColor)
        activity.findViewById<ImageView>(R.id.recordings_un_hidden_icon)?.setImageDrawable(activity.getDrawable(R.drawable.recordings_icon))
        activity.findViewById<ImageView>(R.id.recordings_un_hidden_icon)?.setColorFilter(unselectedColor)
        activity.findViewById<TextView>(R.id.home_un_hidden_text)?.setTextColor(unselectedColor)
        activity.findViewById<TextView>(R.id.meetings_un_hidden_text)?.setTextColor(unselectedColor)
        activity.findViewById<TextView>(R.id.scheduled_meetings_un_hidden_text)?.setTextColor(selectedColor)
        activity.findViewById<TextView>(R.id.settings_un_hidden_text)?.setTextColor(unselectedColor)
        activity.findViewById<TextView>(R.id.recordings_un_hidden_text)?.setTextColor(unselectedColor)
    }
    /**
     * The view lookups and placeholder setup run on the calling thread. The URL and headers are
     * built on Default, and the Glide loads and label update run back on Main, where view changes
     * must happen.
     */
    private fun setUpUserData(){
        val settingsIcon = getActivity()?.findViewById<ImageView>(R.id.settings_icon)
        val settingsIcon2 = getActivity()?.findViewById<ImageView>(R.id.settings_un_hidden_icon)
        // Tinted with SRC_ATOP, so the fallback shape keeps its alpha but takes the navigation
        // colour while the picture loads or if it fails.
        var placeHolderIcon = ContextCompat.getDrawable(requireContext(), R.drawable.fallback_icon)
        placeHolderIcon?.setColorFilter(requireContext().getColor(R.color.navigation_view_selected_item), PorterDuff.Mode.SRC_ATOP)
        // This uses the fragment's lifecycleScope rather than the view's, because it runs from
        // onCreateView before any view lifecycle exists.
        lifecycleScope.launch(Dispatchers.Default) {
            //1. Get the ZUID from Authenticator
            val zuid = "${authenticator.zuid}"
            //2. Get URL
            val url = Constants.getContactsProfilePicApiUrl(zuid)
            //3. Add Headers
            val httpHeaders = LazyHeaders.Builder()
            // The token travels as a request header inside the GlideUrl, so Glide sends it with
            // the image request.
            httpHeaders.addHeader("Authorization", "Zoho-oauthtoken ${authenticator.iamToken}")
            //4. Create media item
            val glideUrl = GlideUrl(url, httpHeaders.build())
            withContext(Dispatchers.Main){
                // One GlideUrl feeds both the collapsed and the expanded settings icons. override
                // sizes the decoded image to 22dp converted to pixels.
                if (settingsIcon != null){
                    Glide.with(requireContext()).load(glideUrl).override(convertDpToPixel(22f)).placeholder(placeHolderIcon ).into(settingsIcon)
                }
                if (settingsIcon2 != null){
                    Glide.with(requireContext()).load(glideUrl).override(convertDpToPixel(22f)).placeholder(placeHolderIcon).into(settingsIcon2)
                }
                // Puts the authenticator's username on the expanded rail's settings label, next to
                // the picture.
                getActivity()?.findViewById<TextView>(R.id.settings_un_hidden_text)?.text = authenticator.getUsername()
            }
        }
    }
}
