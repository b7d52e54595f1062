/*
 * Shows the recordings in a four-column Leanback grid, fed by a RecordingsViewModel that is scoped
 * to the host activity. onCreate initializes the view model, restyles the activity's side-menu
 * cards so the recorded entry looks selected, and installs the listeners. It then starts
 * collecting recordingList, copying each emitted list into the adapter on the main thread.
 * Selecting an item near the end asks the view model for more, and clicking one opens
 * RecordedPlayerUiActivity. The collection job is kept so onDestroy can cancel it.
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
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.BrowseSupportFragment.MainFragmentAdapter
import androidx.leanback.app.BrowseSupportFragment.MainFragmentAdapterProvider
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
import androidx.lifecycle.viewModelScope
import com.belrobex.tv.R
import com.belrobex.tv.domain.entity.Recordings
import com.belrobex.tv.recordingplayer.presentation.ui.RecordedPlayerUiActivity
import com.belrobex.tv.ui.presenter.RecordingPresenter
import com.belrobex.tv.ui.viewmodel.RecordingsViewModel
import com.belrobex.tv.util.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordedMeetGridSupportFragment : VerticalGridSupportFragment(), MainFragmentAdapterProvider {
    /**
     * ViewModelProvider(requireActivity()) ties the instance to the activity, so it outlives this
     * fragment. Lazy creation delays requireActivity() until first use, after the fragment is
     * attached.
     */
    private val recordingViewModel: RecordingsViewModel by lazy {
        ViewModelProvider(requireActivity())[RecordingsViewModel::class.java]
    }
    /**
     * Assigned in loadData; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var arrayAdapter: ArrayObjectAdapter
    /**
     * Holds the collector launched in loadData so onDestroy can cancel it.
     */
    private var recordingJob: Job? = null
    /**
     * Lets a BrowseSupportFragment host this grid as its main fragment; each call builds a new
     * adapter.
     */
    override fun getMainFragmentAdapter(): MainFragmentAdapter<*> {
        return MainFragmentAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setListeners and loadData, which both read recordingList.
        recordingViewModel.init()

        setUnHiddenHoverBackground()
        setHiddenHoverBackground()

        onItemViewClickedListener = ItemViewClickedListener()
        setListeners()
        loadData()
    }

    private fun setListeners() {
        setOnItemViewSelectedListener(object : OnItemViewSelectedListener {
            override fun onItemSelected(
                itemViewHolder: Presenter.ViewHolder?, item: Any?,
                rowViewHolder: RowPresenter.ViewHolder?, row: Row?
            ) {
                // Fetch more recordings once the selection is within the last four items
                if ((recordingViewModel.recordingList.value.indexOf(item) >=
                        (recordingViewModel.recordingList.value.size - 4 )) ) {
                    // With 20 recordings the threshold is 16, so selecting index 16 to 19 calls
                    // fetchMoreRecordings, and it does so again on every such selection. With four
                    // or fewer items the threshold is zero or below, so any listed item triggers
                    // it.
                    recordingViewModel.fetchMoreRecordings()
                }
            }
        })

    }

    /**
     * Looks up the side-menu views in the activity by id, and every ?. skips a view that isn't
     * found. The recorded card gets the rounded_rect background with a white icon and label. The
     * upcoming, paired-device and reboot cards lose their backgrounds and turn grey.
     */
    private fun setUnHiddenHoverBackground() {
        val context: FragmentActivity = requireActivity()
        val textColorWhite = resources.getColor(R.color.white, null)
        val textColorGrey = resources.getColor(R.color.darkFaded, null)
        context.findViewById<LinearLayout>(R.id.ll_upcoming_meet_card_hover)?.background =
            null
        context.findViewById<LinearLayout>(R.id.ll_recorded_meet_card_hover)?.background =
            resources.getDrawable(R.drawable.rounded_rect, null)
        context.findViewById<LinearLayout>(R.id.ll_paired_device_card_hover)?.background =
            null
        context.findViewById<LinearLayout>(R.id.ll_reboot_card_hover)?.background = null

        context.findViewById<ImageView>(R.id.iv_upcoming_meet_icon)?.setImageDrawable(
            context.getDrawable(
                R.drawable.ic_meetupcoming
            )
        )
        context.findViewById<ImageView>(R.id.iv_upcoming_meet_icon)?.setColorFilter(textColorGrey)
        context.findViewById<TextView>(R.id.tv_upcoming_meet_card_hover)?.setTextColor(
            textColorGrey
        )
        context.findViewById<ImageView>(R.id.iv_recorded_meet_icon)?.setImageDrawable(
            context.getDrawable(
                R.drawable.ic_recording
            )
        )
        context.findViewById<ImageView>(R.id.iv_recorded_meet_icon)?.setColorFilter(textColorWhite)
        context.findViewById<TextView>(R.id.tv_recorded_meet_card_hover)?.setTextColor(
            textColorWhite
        )
        context.findViewById<ImageView>(R.id.iv_paired_device_icon)?.setImageDrawable(
            context.getDrawable(
                R.drawable.ic_pairmeetingspace
            )
        )
        context.findViewById<ImageView>(R.id.iv_paired_device_icon)?.setColorFilter(textColorGrey)
        context.findViewById<TextView>(R.id.tv_paired_device_card_hover)?.setTextColor(
            textColorGrey
        )
        context.findViewById<TextView>(R.id.tv_reboot_card_hover)?.setTextColor(
            textColorGrey
        )
    }

    /**
     * Styles the collapsed (non-hover) menu views. All four backgrounds are cleared, the upcoming
     * and paired-device icons take iconColorDim, and the recorded icon takes darkFaded.
     */
    private fun setHiddenHoverBackground() {
        val context: FragmentActivity = requireActivity()
        val textColorGrey = resources.getColor(R.color.darkFaded, null)
        val iconColorDim = resources.getColor(2131099730, null)
        context.findViewById<LinearLayout>(R.id.ll_upcoming_meet_card_non_hover)?.background =
            null
        context.findViewById<LinearLayout>(R.id.ll_recorded_meet_card_non_hover)?.background =
            null
        context.findViewById<LinearLayout>(R.id.ll_paired_device_card_non_hover)?.background =
            null
        context.findViewById<LinearLayout>(R.id.ll_reboot_card_non_hover)?.background = null

        context.findViewById<ImageView>(R.id.iv_upcoming_meet_icon_non_hover)?.setImageDrawable(
            context.getDrawable(
                R.drawable.ic_meetupcoming
            )
        )
        context.findViewById<ImageView>(R.id.iv_upcoming_meet_icon_non_hover)?.setColorFilter(
            iconColorDim
        )
        context.findViewById<ImageView>(R.id.iv_recorded_meet_icon_non_hover)?.setImageDrawable(
            context.getDrawable(
                R.drawable.ic_recording
            )
        )
        context.findViewById<ImageView>(R.id.iv_recorded_meet_icon_non_hover)?.setColorFilter(
            textColorGrey
        )
        context.findViewById<ImageView>(R.id.iv_paired_device_icon_non_hover)?.setImageDrawable(
            context.getDrawable(
                R.drawable.ic_pairmeetingspace
            )
        )
        context.findViewById<ImageView>(R.id.iv_paired_device_icon_non_hover)?.setColorFilter(
            iconColorDim
        )
    }

    /**
     * The grid presenter (four columns, extra-small zoom on focus, no shadow) is set before the
     * adapter, and items are drawn by RecordingPresenter.
     */
    private fun loadData() {
        val presenter = VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_XSMALL)
        presenter.numberOfColumns = 4
        presenter.shadowEnabled = false
        gridPresenter = presenter
        arrayAdapter = ArrayObjectAdapter(RecordingPresenter())
        adapter = arrayAdapter
        // Collection runs in the view model's scope and is cancelled when this fragment is
        // destroyed.
        recordingJob = recordingViewModel.viewModelScope.launch(Dispatchers.IO) {
            recordingViewModel.recordingList.collect { data ->
                withContext(Dispatchers.Main) {
                    if (data.isEmpty()) {
                        // If the new list is empty, clear the old list
                        arrayAdapter.clear()
                    } else {
                        // Items are replaced in place instead of clearing and re-adding. For
                        // example, with 10 items shown and 7 emitted, positions 0 to 6 are
                        // replaced and removeItems(7, 3) drops the tail.
                        if (arrayAdapter.size() >= data.size) {
                            data.forEachIndexed { index, item ->
                                arrayAdapter.replace(index, item)

                            }
                            if (arrayAdapter.size() > data.size) {
                                arrayAdapter.removeItems(data.size, arrayAdapter.size() - data.size)

                            }
                        } else {
                            // The adapter is shorter than the new list. For example, with 5 shown
                            // and 8 emitted, positions 0 to 4 are replaced and items 5 to 7 are
                            // appended.
                            data.forEachIndexed { index, item ->
                                if (index < arrayAdapter.size()) {
                                    arrayAdapter.replace(index, item)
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
     * Every clicked item must be a Recordings; the cast throws ClassCastException for anything
     * else.
     */
    inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            // Carries the whole Recordings object under "recordedMeetData", and the coroutine
            // below adds the other extras.
            val intent = Intent(requireContext(), RecordedPlayerUiActivity::class.java).apply {
                putExtra("recordedMeetData", item as Recordings)
            }

            // The coroutine starts on IO but switches straight to Main, so the extras and
            // startActivity all run on the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                withContext(Dispatchers.Main) {
                    // The meetingId goes under the main-server key, the index as a string under
                    // the backup key, and Constants.BELROBEX_URL as the base URL.
                    intent.putExtra(
                        "recordedMeetMainServerUrl",
                        (item as Recordings).meetingId
                    )
                    intent.putExtra(
                        "recordedMeetBackupServerUrl",
                        (item as Recordings).index.toString()
                    )
                    intent.putExtra(
                        "recordedMeetBaseUrl",
                        Constants.BELROBEX_URL
                    )

                    // If the fragment has been detached by the time this runs, activity is null
                    // and nothing starts.
                    activity?.startActivity(intent)
                }
            }

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {


        // super builds the Leanback grid layout, and !! asserts that it is non-null.
        val root = super.onCreateView(inflater, viewGroup, bundle)!!
        root.findViewById<VerticalGridView>(R.id.browse_grid)?.let {
            // setPadding takes raw pixels, so the top padding is 45 px regardless of screen
            // density.
            it.setPadding(
                it.paddingLeft,
                45,
                it.paddingRight,
                it.paddingBottom
            )

            // The existing layout params are changed in place, so the grid fills its parent in
            // both directions.
            it.layoutParams?.apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            it.layoutParams?.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }

        }



        return root
    }

    override fun onDestroy() {
        // The job runs in viewModelScope, which lives as long as the activity. Without this cancel
        // it would keep writing to this fragment's adapter after the fragment is destroyed.
        recordingJob?.cancel()
        recordingJob = null
        super.onDestroy()
    }

}
