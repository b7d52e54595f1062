/*
 * Builds a Leanback browse screen whose header column lists five page rows, each turned into a
 * content fragment by PageRowFactory through the main fragment registry. onCreate sets things up
 * in order: activity-scoped view model, window background, adapter and rows, avatar and username,
 * fragment registry, header presenter, then the transition listener. Rows are built in a coroutine
 * that keeps collecting a scheduled-meeting flag and drops the scheduled row when it turns off. A
 * browse transition listener swaps two activity-owned header layouts after a short delay and
 * mirrors the result into the view model's isHiddenLayout.
 */
package com.belrobex.tv.ui.fragment

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.leanback.app.BackgroundManager
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.PageRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.ui.presenter.HeaderPresenter
import com.belrobex.tv.ui.presenter.convertDpToPixel
import com.belrobex.tv.ui.viewmodel.HomePageViewModel
import com.belrobex.tv.util.Constants
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NavigationHeaderFragment : BrowseSupportFragment() {
    companion object {
        /** The authenticator that the `by lazy` below resolves; DependencyFactory hands it out too. */
        fun provideValue(): ZAuthenticatorApi = CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
    }


    private lateinit var mBackgroundManager: BackgroundManager
    var viewModel: HomePageViewModel? = null

    /**
     * Resolved on first read, which happens inside the IO coroutine of setUpUserData.
     */
    val authenticator: ZAuthenticatorApi by lazy {
        CommonComponentProvider.getCommonComponent().zAuthenticatorApi
    }


    /**
     * Row header ids run 1 to 5 in display order and every header name is blank.
     */
    private fun createRows() {
        lifecycleScope.launch(Dispatchers.IO) {
            val homePage = PageRow(HeaderItem(1, ""))

            val oneToOneCallPage = PageRow(HeaderItem(2, ""))

            val scheduledMeetingPage = PageRow(HeaderItem(3, ""))

            val recordedMeetingsPage = PageRow(HeaderItem(4, ""))

            val settingsPage = PageRow(HeaderItem(5, ""))

            // The adapter is bound to the header views, so it is mutated only on the main thread.
            withContext(Dispatchers.Main) {
                arrayAdapter.add(homePage)

                arrayAdapter.add(oneToOneCallPage)

                arrayAdapter.add(scheduledMeetingPage)

                arrayAdapter.add(recordedMeetingsPage)

                arrayAdapter.add(settingsPage)
            }

            // collectLatest never completes on its own, so this coroutine lives as long as
            // lifecycleScope and reacts to every later distinct value; a true value changes
            // nothing, so a removed row is not brought back.
            val scheduledConfig = TvRepository.instance().getScheduledMeetingConfig()
            // Drop the scheduled meetings row when the feature is disabled
            scheduledConfig.distinctUntilChanged().collectLatest { isEnabled ->
                if (!isEnabled) {
                    withContext(Dispatchers.Main) {
                        // The index check guards against removing twice when false arrives again
                        // after a true. Example: ids [1,2,3,4,5] become [1,2,4,5]; recorded then
                        // sits at index 2 and settings at 3, so both re-add checks find their rows
                        // and skip.
                        val scheduledIndex = arrayAdapter.indexOf(scheduledMeetingPage)
                        if (scheduledIndex >= 0) {
                            arrayAdapter.removeItems(scheduledIndex, 1)
                        }

                        if (arrayAdapter.indexOf(recordedMeetingsPage) < 0) {
                            arrayAdapter.add(2, recordedMeetingsPage)
                        }

                        if (arrayAdapter.indexOf(settingsPage) < 0) {
                            arrayAdapter.add(3, settingsPage)
                        }
                    }
                }

            }
        }

    }

    /**
     * Assigned in loadData before createRows runs; any earlier read throws.
     */
    lateinit var arrayAdapter: ArrayObjectAdapter

    /**
     * Holds the pending header swap so that a newer transition can cancel it before it applies.
     */
    private var headerJob: Job? = null

    private fun loadData() {
        // Rows use a medium zoom focus highlight; setting adapter next hands this instance to the
        // browse fragment, so createRows fills the visible list.
        arrayAdapter = ArrayObjectAdapter(ListRowPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM))

        adapter = arrayAdapter

        createRows()

        startEntranceTransition()

    }

    /**
     * Views are looked up in the activity, not this fragment's view, so they are found when called
     * from onCreate if the activity layout is already set; a missing view is null and its part is
     * skipped.
     */
    private fun setUpUserData() {
        // Find UI elements
        val hiddenSettingIcon = activity?.findViewById<ImageView>(R.id.transhidden_custom_setting)
        val unhiddenSettingIcon = activity?.findViewById<ImageView>(R.id.hidden_custom_setting)

        val placeholder = ContextCompat.getDrawable(requireContext(), R.drawable.blank_profile)
        // SRC_ATOP tints only the opaque pixels of the placeholder grey.
        placeholder?.setColorFilter(
            requireContext().getColor(R.color.grey),
            PorterDuff.Mode.SRC_ATOP
        )

        // The user id and OAuth token are read on an IO thread; Glide and the views are touched
        // only after switching to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            // Construct the full URL
            val gsmDomain = Constants.getContactsProfilePicApiUrl(authenticator.getZUID().toString())

            val headersBuilder = LazyHeaders.Builder()
            // LazyHeaders attach this header to each request Glide makes for the url.
            headersBuilder.addHeader("Authorization", "Zoho-oauthtoken ${authenticator.getIAMToken()}")

            val heads = headersBuilder.build()

            val url = GlideUrl(gsmDomain, heads)
            withContext(Dispatchers.Main) {
                hiddenSettingIcon?.let {
                    // 22dp is converted to pixels, and override makes Glide decode the image at
                    // that square size before the circle crop.
                    val size = convertDpToPixel(22f)
                    Glide.with(requireContext()).load(url)
                        .circleCrop()
                        .override(size, size)
                        .placeholder(placeholder)
                        .into(it)
                }

                unhiddenSettingIcon?.let {
                    val size = convertDpToPixel(22f)
                    Glide.with(requireContext()).load(url)
                        .circleCrop()
                        .override(size, size)
                        .placeholder(placeholder)
                        .into(it)
                }

                val usernameTextView = activity?.findViewById<TextView>(R.id.transparent_header_username)
                usernameTextView?.text = authenticator.username
            }
        }


    }

    private fun setupEventListeners() {
        // Starts with the transparent header shown, reversing the hidden header being made visible
        // earlier in onCreate.
        activity?.findViewById<ConstraintLayout>(R.id.hidden_header)?.visibility = View.GONE
        activity?.findViewById<ConstraintLayout>(R.id.transparent_header)?.visibility = View.VISIBLE

        setBrowseTransitionListener(object : BrowseSupportFragment.BrowseTransitionListener() {
            override fun onHeadersTransitionStart(withHeaders: Boolean) {
                // Cancelling first means that during quick toggles only the last transition's swap
                // takes effect.
                headerJob?.cancel()
                if (withHeaders) {
                    headerJob = lifecycleScope.launch(Dispatchers.IO) {
                        // Showing headers waits 300 ms, longer than the 100 ms used when hiding
                        // them, before isHiddenLayout becomes false.
                        delay(300)
                        withContext(Dispatchers.Main) {
                            activity?.findViewById<ConstraintLayout>(R.id.hidden_header)?.visibility =
                                View.GONE
                            activity?.findViewById<ConstraintLayout>(R.id.transparent_header)?.visibility =
                                View.VISIBLE
                            viewModel?.isHiddenLayout?.value = false
                        }
                    }

                } else {
                    headerJob = lifecycleScope.launch(Dispatchers.IO) {
                        delay(100)
                        withContext(Dispatchers.Main) {
                            activity?.findViewById<ConstraintLayout>(R.id.transparent_header)?.visibility =
                                View.GONE
                            activity?.findViewById<ConstraintLayout>(R.id.hidden_header)?.visibility =
                                View.VISIBLE
                            viewModel?.isHiddenLayout?.value = true
                        }
                    }

                }

            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The class is taken from a new instance; the provider returns the one scoped to the
        // activity, shared with its other fragments.
        viewModel = ViewModelProvider(requireActivity())[HomePageViewModel()::class.java]

        // Throws if the fragment is not attached yet.
        val mainActivity = activity!!

        val bkmanager = BackgroundManager.getInstance(mainActivity)

        mBackgroundManager = bkmanager
        mBackgroundManager.attach(activity?.window)
        mBackgroundManager.clearDrawable()

        // With force false, attributes the theme already defines are kept and only missing ones
        // come from the style.
        requireContext().theme.applyStyle(R.style.OverrideSwitchStyle, false)

        activity?.findViewById<ConstraintLayout>(R.id.hidden_header)?.visibility = View.VISIBLE


        // Back from the content area returns focus to the header column.
        isHeadersTransitionOnBackEnabled = true

        progressBarManager.disableProgressBar()

        headersState = BrowseSupportFragment.HEADERS_ENABLED

        brandColor = resources.getColor(R.color.purple, null)

        loadData()

        setUpUserData()

        // When a PageRow header is selected, the browse fragment asks this factory for the
        // fragment to show as content.
        mainFragmentRegistry.registerFragment(
            PageRow::class.java,
            PageRowFactory()
        )

        // A null listener leaves the search orb hidden.
        setOnSearchClickedListener(null)

        // Every header item gets its own new HeaderPresenter regardless of its type.
        setHeaderPresenterSelector(object : PresenterSelector() {
            override fun getPresenter(item: Any): Presenter = HeaderPresenter()
        })


        setupEventListeners()

        prepareEntranceTransition()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


}
