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
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {

    /**
     * Scoped to this fragment, so the loader and list state survive configuration changes.
     */
    val homePageViewModel: HomePageViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = // Inflate the layout for this fragment
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so collection stops when the view is destroyed and never
        // touches a stale view.
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled on stop and restarted on start, so each emits its
            // current state again on return.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // collectLatest cancels the config collection below whenever the empty flag
                    // changes, so only one inner collection runs at a time.
                    homePageViewModel.isCallsListEmpty.collectLatest { isListEmpty ->
                        // A running loader shows the scheduled meeting panel
                        if (homePageViewModel.onGoingMeetingLoader.value || homePageViewModel.scheduledMeetingLoader.value) {
                            launch(Dispatchers.Main) {
                                view.findViewById<LinearLayoutCompat?>(R.id.record_panel)?.visibility = View.GONE
                                view.findViewById<LinearLayoutCompat?>(R.id.status_panel)?.visibility = View.GONE
                                view.findViewById<ConstraintLayout?>(R.id.schedule_meeting)?.visibility = View.VISIBLE
                            }
                            return@collectLatest
                        }

                        // Any non-empty list hides all three panels and skips the config lookup.
                        if (!isListEmpty) {
                            launch(Dispatchers.Main) {
                                view.findViewById<LinearLayoutCompat?>(R.id.record_panel)?.visibility = View.GONE
                                view.findViewById<LinearLayoutCompat?>(R.id.status_panel)?.visibility = View.GONE
                                view.findViewById<ConstraintLayout?>(R.id.schedule_meeting)?.visibility = View.GONE
                            }
                            return@collectLatest
                        }

                        // Reached only when the list is empty and neither loader is active. A
                        // loaded config shows record_panel, otherwise status_panel.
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
                // This collector writes the same three panels as the one above, so whichever emits
                // last decides what is visible.
                launch {
                    // combine waits for a first value from both loaders, then ORs them. For
                    // example, onGoing=false and scheduled=true gives true.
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
                            } else {
                                // Unlike the empty-list path, this does not check
                                // isCallsListEmpty, so the record or status panel can appear when
                                // the list is not empty.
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
    }
}
