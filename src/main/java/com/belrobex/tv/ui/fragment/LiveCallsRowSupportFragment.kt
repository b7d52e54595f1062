/*
 * Builds a leanback home screen with three rows of cards: ongoing meetings, upcoming (scheduled)
 * meetings and frequently contacted people. onCreate initialises the activity-scoped
 * HomePageViewModel, then loadData builds the row adapters and starts three parallel IO loaders,
 * while arrayAdapter is attached to the fragment at once so rows can show up as they are filled.
 * Clicking a card opens the meeting screen for an ongoing call, hands a scheduled meeting to
 * openScheduledMeeting, or starts a direct call to a contact. For a contact, the user id and first
 * name are held in pending fields while camera and microphone permissions are checked or
 * requested, and they are read once permission is granted.
 */
package com.belrobex.tv.ui.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowHeaderView
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.domain.entity.OngoingCall
import com.belrobex.tv.domain.entity.ScheduledMeeting
import com.belrobex.tv.meetings.ui.activity.MeetingUiActivity
import com.belrobex.tv.meetings.ui.activity.MeetingViewType
import com.belrobex.tv.ui.presenter.HomeContactCardPresenter
import com.belrobex.tv.ui.presenter.HomeOngoingMeetingCardPresenter
import com.belrobex.tv.ui.presenter.HomeScheduledCardPresenter
import com.belrobex.tv.ui.viewmodel.HomePageViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveCallsRowSupportFragment : RowsSupportFragment() {
    /**
     * Fetched from the common component when the fragment instance is constructed, before any
     * lifecycle callback runs.
     */
    val authenticator: ZAuthenticatorApi =
        CommonComponentProvider.getCommonComponent().zAuthenticatorApi

    /**
     * Scoped to the host activity's ViewModelStore, so the activity and other fragments in it
     * share this instance. It is lazy because requireActivity() throws until the fragment is
     * attached, and the first access is in onCreate.
     */
    internal val homePageViewModel: HomePageViewModel by lazy {
        val activity = requireActivity()
        ViewModelProvider(
            activity.viewModelStore,
            activity.defaultViewModelProviderFactory,
            activity.defaultViewModelCreationExtras
        )[HomePageViewModel::class]
    }
    /**
     * Holds every row of the screen. It is assigned in loadData, which runs from onCreate, so
     * reading it before then throws UninitializedPropertyAccessException.
     */
    internal lateinit var arrayAdapter: ArrayObjectAdapter

    /**
     * Maps a call id to the job fetching its data, so repeated requests for the same call do not
     * start parallel fetches.
     */
    private val fetchOngoingCallDataJobs = mutableMapOf<String, Job?>()

    /**
     * Set when a contact card is clicked and read by launchDirectCallActivity once permissions are
     * available. clearPendingCallData resets both fields after a denial.
     */
    private var pendingCallUserId: String? = null
    private var pendingCallUserName: String? = null

    /**
     * Registered in a property initializer because the Activity Result API requires registration
     * before the fragment is created.
     */
    private val requestPermissionsLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val allGranted = permissions.isNotEmpty() && permissions.all { it.value }

        if (allGranted) {
            launchDirectCallActivity()
        } else {
            clearPendingCallData()
        }
    }

    // -------------------------------------------------
    // Setup
    // -------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        homePageViewModel.init()

        loadData()

        onItemViewClickedListener = ItemViewClickedListener()
        // Keeps focus on the selected card while the layout is hidden.
        onItemViewSelectedListener =
            OnItemViewSelectedListener { itemViewHolder, item, _, _ ->
                if (item != null && homePageViewModel.isHiddenLayout.value == true && itemViewHolder != null) {
                    val view = itemViewHolder.view
                    view?.requestFocus()
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = super.onCreateView(inflater, container, savedInstanceState)?.apply {
        // Normal rows headers
        findViewById<RowHeaderView?>(R.id.row_header)?.setTextColor(
            resources.getColor(
                R.color.on_surface_dim,
                null
            )
        )

        findViewById<TextView?>(R.id.browse_title_group)?.setTextColor(
            resources.getColor(
                R.color.on_surface_dim,
                null
            )
        )
    }

    /**
     * Ensure home page row data is refreshed when returning to home screen.
     */
    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the meeting list is fetched again each time
        // the screen comes back to the foreground.
        lifecycleScope.launch(Dispatchers.IO) {
            homePageViewModel.fetchMeetingListData()
        }
    }

    // -------------------------------------------------
    // Data Loading
    // -------------------------------------------------

    /**
     * Launches coroutine jobs for loading ongoing meetings, frequent contacts, and scheduled meetings.
     * Each loader runs on the IO dispatcher.
     */
    private fun loadData() {

        val ongoingMeetingCardPresenter = HomeOngoingMeetingCardPresenter()
        val scheduledMeetingCardPresenter = HomeScheduledCardPresenter()
        val frequentContactsCardPresenter = HomeContactCardPresenter()

        val ongoingMeetingListRowAdapter = ArrayObjectAdapter(ongoingMeetingCardPresenter)
        val scheduledMeetingListRowAdapter = ArrayObjectAdapter(scheduledMeetingCardPresenter)
        val frequentContactsListRowAdapter = ArrayObjectAdapter(frequentContactsCardPresenter)

        // Presenter for the row (how items are displayed).
        val rowPresenter = ListRowPresenter(FocusHighlight.ZOOM_FACTOR_NONE)

        rowPresenter.setNumRows(1)
        rowPresenter.shadowEnabled = false
        rowPresenter.selectEffectEnabled = false

        // Adapter that contains all rows.
        arrayAdapter = ArrayObjectAdapter(rowPresenter)

        // Header for the row (title shown above row).
        val headerOngoingMeeting = HeaderItem("Ongoing meetings")
        val headerScheduledMeeting = HeaderItem("Upcoming meetings")
        val headerFrequentContacts = HeaderItem("Frequently contacted")

        lifecycleScope.launch(Dispatchers.IO) {

            // The flags are reset inside the parent coroutine, before any child loader is
            // launched, so each loader starts with all three rows marked as not added.
            homePageViewModel.isScheduledMeetingRowAdded = false
            homePageViewModel.isFrequentContactsRowAdded = false
            homePageViewModel.isOngoingMeetingRowAdded = false

            // The three children run concurrently, and the order in which their rows are added
            // depends on which finishes first. This loader receives the adapters and headers of
            // all three rows, not only its own.
            launch(Dispatchers.IO) {
                collectOngoingCalls(
                    fragment = this@LiveCallsRowSupportFragment,
                    ongoingMeetingList = ongoingMeetingListRowAdapter,
                    ongoingMeetingHeader = headerOngoingMeeting,
                    frequentlyContactedHeader = headerFrequentContacts,
                    contactsList = frequentContactsListRowAdapter,
                    scheduledMeetingHeader = headerScheduledMeeting,
                    scheduledMeetingList = scheduledMeetingListRowAdapter
                )
            }

            launch(Dispatchers.IO) {
                loadFrequentContacts(
                    contactsList = frequentContactsListRowAdapter,
                    frequentlyContactedHeader = headerFrequentContacts
                )
            }

            launch(Dispatchers.IO) {
                loadScheduledMeetings(
                    scheduledMeetingList = scheduledMeetingListRowAdapter,
                    scheduledMeetingHeader = headerScheduledMeeting
                )
            }
        }

        // Attach row adapter to the fragment.
        adapter = arrayAdapter
    }

    /**
     * Starts fetching data for the given ongoing call unless a fetch for it is already tracked and running.
     */
    suspend fun fetchCurrentOngoingCallData(callId: String) {
        // A tracked entry that is null or still active blocks a new fetch. An entry whose job has
        // completed or been cancelled is replaced by a fresh job.
        if (fetchOngoingCallDataJobs.containsKey(callId)) {
            val job = fetchOngoingCallDataJobs[callId]
            if (job == null || job.isActive) {
                return
            }
        }
        fetchOngoingCallDataJobs[callId] = lifecycleScope.launch(Dispatchers.IO) {
            // whenStarted runs the block only while the lifecycle is at least STARTED and suspends
            // it otherwise.
            whenStarted {
                fetchCurrentOngoingCallData(
                    fragment = this@LiveCallsRowSupportFragment,
                    fetchingMeetingId = callId
                )
            }
        }
    }

    // -------------------------------------------------
    // Permissions
    // -------------------------------------------------

    private fun requestCallPermissions() {

        val permissions = arrayOf(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA
        )

        // Both permissions must already be held to skip the prompt. If either is missing, the
        // whole array is requested again.
        val granted = permissions.all {
            ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
        }

        if (granted) {
            launchDirectCallActivity()
        } else {
            requestPermissionsLauncher.launch(permissions)
        }
    }

    /**
     * Launches the meeting activity to start a direct call to a selected person.
     */
    private fun launchDirectCallActivity() {
        // Returns without calling if either pending value is null, such as after
        // clearPendingCallData has run.
        val userId = pendingCallUserId ?: return
        val userName = pendingCallUserName ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            launchDirectCall(userId, userName)
        }
    }

    // -------------------------------------------------
    // Click Listener
    // -------------------------------------------------

    inner class ItemViewClickedListener : OnItemViewClickedListener {

        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            when (item) {
                is OngoingCall -> {
                    lifecycleScope.launch(Dispatchers.IO) {
                        // The intent is built and started on the main thread. A call without an
                        // nrsId opens nothing.
                        withContext(Dispatchers.Main) {
                            val nrsId = item.nrsId ?: return@withContext

                            // Uses the application context for the component; the extras keys and
                            // MeetingViewType.JOIN are what MeetingUiActivity reads to open the
                            // join flow.
                            val mIntent = Intent(
                                BelrobexTvApplication.appContext,
                                MeetingUiActivity::class.java
                            )

                            mIntent.putExtra("VIEW_TYPE", MeetingViewType.JOIN)
                            mIntent.putExtra("nrs_id", nrsId)
                            mIntent.putExtra("meeting_title", item.title)
                            mIntent.putExtra("chat_title", item.chatTitle)
                            mIntent.putExtra("host_name", item.hostName)
                            mIntent.putExtra("host_id", item.hostId)
                            mIntent.putExtra("recurring_index", item.recurringIndex)

                            // requireContext() throws if the fragment has been detached by the
                            // time this block runs.
                            requireContext().startActivity(mIntent)
                        }
                    }
                }

                is ScheduledMeeting -> {
                    lifecycleScope.launch(Dispatchers.IO) {
                        openScheduledMeeting(item)
                    }
                }

                is ContactData -> {
                    // Only the first name is kept as the display name for the call.
                    pendingCallUserId = item.userId
                    pendingCallUserName = item.firstName
                    requestCallPermissions()
                }
            }
        }
    }

    /**
     * Called from the permission callback when the request is denied or cancelled.
     */
    internal fun clearPendingCallData() {
        pendingCallUserId = null
        pendingCallUserName = null
    }
}
