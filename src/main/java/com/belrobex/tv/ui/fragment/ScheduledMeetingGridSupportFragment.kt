/*
 * Shows scheduled meetings from a view model as a three-column Leanback grid that a
 * BrowseSupportFragment can host as its main content. onCreate sets things up in a fixed order: it
 * initialises the view model, restyles the host activity's side-panel items, attaches the click
 * and selection listeners, and then calls loadData. loadData installs the presenters and adapter
 * and starts collecting the meeting list. The adapter is written only on the main thread, from
 * that collector. Selection near the end of the list asks the view model for more meetings, and a
 * click opens MeetingUiActivity with the meeting's details.
 */
package com.belrobex.tv.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.domain.entity.ScheduledMeeting
import com.belrobex.tv.meetings.ui.activity.MeetingUiActivity
import com.belrobex.tv.meetings.ui.activity.MeetingViewType
import com.belrobex.tv.ui.presenter.GridScheduledCardPresenter
import com.belrobex.tv.ui.viewmodel.ScheduleMeetingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implementing MainFragmentAdapterProvider is what lets a BrowseSupportFragment place this grid in
 * its main content area.
 */
class ScheduledMeetingGridSupportFragment : VerticalGridSupportFragment(), BrowseSupportFragment.MainFragmentAdapterProvider {
    private lateinit var arrayAdapter: ArrayObjectAdapter

    /**
     * The view model is scoped to the activity's ViewModelStore, so every fragment of that
     * activity shares one instance and it outlives this fragment. Because requireActivity throws
     * before attach, the first access must happen no earlier than onCreate.
     */
    private val scheduleMeetingViewModel by lazy {
        val activity = requireActivity()
        ViewModelProvider(
            activity.viewModelStore,
            activity.defaultViewModelProviderFactory,
            activity.defaultViewModelCreationExtras
        )[ScheduleMeetingViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The parent class builds the grid layout. The browse_grid lookup is null-safe, so if that
        // id is absent the view is returned unchanged.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val mGridViewHolder = view?.findViewById<VerticalGridView>(R.id.browse_grid)
        mGridViewHolder?.apply {
            // Left, right and bottom padding are kept, and the top padding is replaced with 45
            // pixels, since setPadding takes pixel values.
            setPadding(
                paddingLeft,
                45,
                paddingRight,
                paddingBottom
            )
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        return view
    }

    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<*> {
        // Each call wraps this fragment in a newly created MainFragmentAdapter.
        return BrowseSupportFragment.MainFragmentAdapter(this)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scheduleMeetingViewModel.init()
        // Both styling calls search the activity's view hierarchy, not this fragment's view, which
        // does not exist yet in onCreate. Any id that is not found is skipped.
        setUnHiddenHoverBackground()
        setHiddenHoverBackground()
        onItemViewClickedListener = ItemViewClickedListener()
        setListeners()
        loadData()
    }

    private fun loadData() {
        // The focused card zooms by the extra-small factor, and cards are laid out three per row
        // without shadows.
        val presenter = VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_XSMALL)
        presenter.numberOfColumns = 3
        presenter.shadowEnabled = false
        gridPresenter = presenter

        val cardPresenter = GridScheduledCardPresenter()
        arrayAdapter = ArrayObjectAdapter(cardPresenter)
        adapter = arrayAdapter

        // Collection runs in this fragment's lifecycle scope, so it ends when the fragment is
        // destroyed. Adapter changes are made only inside the main-thread
        // block.
        lifecycleScope.launch(Dispatchers.IO) {
            // Each emission is reconciled into the existing adapter rather than replacing it, so
            // cards that are already shown are updated in place.
            scheduleMeetingViewModel.scheduledMeetingList.collect { fullList ->
                withContext(Dispatchers.Main) {
                    if (fullList.isEmpty()) {
                        arrayAdapter.clear()
                    } else {
                        val currentSize = arrayAdapter.size()

                        // With five cards shown and a new list of three, indices 0 to 2 are
                        // replaced and removeItems(3, 2) then drops the two extra cards.
                        if (currentSize >= fullList.size) {
                            fullList.forEachIndexed { idx, item ->
                                arrayAdapter.replace(idx, item)
                            }

                            if (arrayAdapter.size() > fullList.size) {
                                val diff = arrayAdapter.size() - fullList.size
                                arrayAdapter.removeItems(fullList.size, diff)
                            }
                        } else {
                            // With two cards shown and a new list of five, indices 0 and 1 are
                            // replaced and items 2 to 4 are appended. The size check works because
                            // each add grows the adapter by one before the next index is tested.
                            fullList.forEachIndexed { idx, item ->
                                if (idx < arrayAdapter.size()) {
                                    arrayAdapter.replace(idx, item)
                                } else {
                                    arrayAdapter.add(item)
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Marks the create-meeting panel item as active: its layout gets side_panel_background and its
     * icon and text are tinted with the accent colour. The schedule, join and upcoming items lose
     * their backgrounds and are set to white.
     */
    private fun setUnHiddenHoverBackground() {
        val accent  = resources.getColor(R.color.belrobex_accent, null)
        val white   = resources.getColor(R.color.belrobex_white, null)
        val active = requireActivity()

        val scheduleLayout = active.findViewById<LinearLayout>(R.id.schedule_meet)
        scheduleLayout?.background = null

        val createLayout = active.findViewById<LinearLayout>(R.id.hover_meeting_card_parent1)
        createLayout?.background = resources.getDrawable(R.drawable.side_panel_background, null)

        val joinLayout = active.findViewById<LinearLayout>(R.id.hover_meeting_card_parent2)
        joinLayout?.background = null

        val upcomingLayout = active.findViewById<LinearLayout>(R.id.upcoming_meeting_view)
        upcomingLayout?.background = null

        // Each icon gets its drawable first and its tint second, so the colour filter applies to
        // the new image.
        active.findViewById<ImageView>(R.id.schedule_meet_icon)?.setImageDrawable(active.getDrawable(R.drawable.meeting_play_icon))
        active.findViewById<ImageView>(R.id.schedule_meet_icon)?.setColorFilter(white)

        active.findViewById<ImageView>(R.id.create_meetings_img)?.setImageDrawable(active.getDrawable(R.drawable.rec_meet_icon))
        active.findViewById<ImageView>(R.id.create_meetings_img)?.setColorFilter(accent)

        active.findViewById<ImageView>(R.id.join_meetings_img)?.setImageDrawable(active.getDrawable(R.drawable.camera_icon))
        active.findViewById<ImageView>(R.id.join_meetings_img)?.setColorFilter(white)

        active.findViewById<TextView>(R.id.schedule_tv)?.setTextColor(white)

        active.findViewById<TextView>(R.id.create_meeting_tv)?.setTextColor(accent)

        active.findViewById<TextView>(R.id.join_meetings_tv)?.setTextColor(white)

        active.findViewById<TextView>(R.id.upcoming_meeting_tv)?.setTextColor(white)
    }

    /**
     * This is the same restyling for the hidden panel variants: every background is cleared, the
     * create icon is white, and the schedule and join icons are grey. No text colours are changed
     * here.
     */
    private fun setHiddenHoverBackground() {
        val white   = resources.getColor(R.color.belrobex_white, null)
        val grey    = resources.getColor(R.color.belrobex_grey, null)
        val active = requireActivity()

        val scheduleLayout = active.findViewById<LinearLayout>(R.id.schedule_meet_hidden)
        scheduleLayout?.background = null

        val createLayout = active.findViewById<LinearLayout>(R.id.hover_meeting_card_parent1_hidden)
        createLayout?.background = null

        val joinLayout = active.findViewById<LinearLayout>(R.id.hover_meeting_card_parent2_hidden)
        joinLayout?.background = null

        val upcomingLayout = active.findViewById<LinearLayout>(R.id.upcoming_meeting_view_hidden)
        upcomingLayout?.background = null

        active.findViewById<ImageView>(R.id.schedule_meet_icon_hidden)?.setImageDrawable(active.getDrawable(R.drawable.meeting_play_icon))
        active.findViewById<ImageView>(R.id.schedule_meet_icon_hidden)?.setColorFilter(grey)

        active.findViewById<ImageView>(R.id.create_meetings_img_hidden)?.setImageDrawable(active.getDrawable(R.drawable.rec_meet_icon))
        active.findViewById<ImageView>(R.id.create_meetings_img_hidden)?.setColorFilter(white)

        active.findViewById<ImageView>(R.id.join_meetings_img_hidden)?.setImageDrawable(active.getDrawable(R.drawable.camera_icon))
        active.findViewById<ImageView>(R.id.join_meetings_img_hidden)?.setColorFilter(grey)
    }

    private fun setListeners() {
        // Load the next page once the selection reaches the last four items
        setOnItemViewSelectedListener(
            OnItemViewSelectedListener { _, item, _, _ ->
                if (scheduleMeetingViewModel.scheduledMeetingList.value.indexOf(item) >= scheduleMeetingViewModel.scheduledMeetingList.value.size - 4) {
                    scheduleMeetingViewModel.fetchMoreScheduledMeetings()
                }
            })
    }

    /**
     * This is an inner class so it can reach the fragment's lifecycleScope and view model.
     */
    inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            // Only ScheduledMeeting items are handled, and clicks on any other item type do
            // nothing.
            when (item) {
                is ScheduledMeeting -> {
                    val nrsId = item.meetingId
                    // The coroutine switches straight to Main, so building the intent and starting
                    // the activity both run on the main thread. The launch is also cancelled if
                    // the fragment's lifecycle ends first.
                    lifecycleScope.launch(Dispatchers.IO) {
                        withContext(Dispatchers.Main) {
                            val intent = Intent(BelrobexTvApplication.appContext, MeetingUiActivity::class.java).apply {
                                // If the meeting's hostId equals the current user's id the screen
                                // opens in CREATE mode, and otherwise in JOIN mode.
                                putExtra(
                                    "VIEW_TYPE",
                                    if (item.hostId == scheduleMeetingViewModel.currentUserId) {
                                        MeetingViewType.CREATE
                                    } else MeetingViewType.JOIN
                                )
                                putExtra("isScheduledMeeting", true)
                                putExtra("nrs_id", nrsId)
                                // The whole meeting object travels as an extra, which putExtra
                                // allows only for Parcelable or Serializable types. The separate
                                // title and host fields are passed alongside it.
                                putExtra("schedule_meeting_detail", item)
                                putExtra("meeting_title",item.title)
                                putExtra("chat_title",item.chatTitle)
                                putExtra("host_name",item.hostName)
                                putExtra("host_id",item.hostId)
                                putExtra("recurring_index",item.recurringIndex)
                            }
                            // The intent is built with the application context but started from
                            // the fragment's context, and requireContext throws if the fragment
                            // has detached by the time this runs.
                            requireContext().startActivity(intent)
                        }
                    }
                }
            }
        }
    }
}
