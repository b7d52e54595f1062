/*
 * Tells the user that recording has started and offers a choice to stay or leave. Its click
 * handling is the reverse of the end and leave dialogs. Only id 1 keeps the meeting going, by
 * closing the guided steps. Id 2, a null action or any other id launches endMeeting on the IO
 * dispatcher in the application's scope and finishes the host activity.
 */
package com.belrobex.tv.meetings.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MeetingRecordingStartedDialogFragment : GuidedStepSupportFragment() {

    override fun onCreateGuidanceStylist(): GuidanceStylist {
        val stylist: GuidanceStylist = object : GuidanceStylist() {
            override fun onProvideLayoutId(): Int {
                return 2131624111
            }

            // This override only delegates to the superclass, so the guidance view is the default
            // one inflated from the layout id returned above.
            override fun onCreateView(
                inflater: LayoutInflater?,
                container: ViewGroup?,
                guidance: GuidanceStylist.Guidance?
            ): View {
                return super.onCreateView(inflater, container, guidance)
            }
        }
        return stylist
    }

    override fun onProvideTheme(): Int {
        return 2132148591
    }

    override fun onCreateActions(
        actions: MutableList<GuidedAction>,
        capabilities: Bundle?
    ) {
        actions.add(
            GuidedAction.Builder(null)
                .id(1L)
                .title("Stay & Continue")
                .build()
        )
        actions.add(
            GuidedAction.Builder(null)
                .id(2L)
                .title("Leave meeting")
                .build()
        )
    }

    override fun onGuidedActionClicked(guided: GuidedAction?) {
        if (guided != null && 1L == guided.id) {
            // Stay in the meeting and just close the dialog.
            finishGuidedStepSupportFragments()
        } else {
            // Both the Leave meeting button and a null action reach this branch, and it calls
            // endMeeting.
            BelrobexTvApplication.Companion.appContext.coroutineScope.launch(Dispatchers.IO) {
                MeetingController.Companion.instance().endMeeting()
            }
            requireActivity().finish()
        }
    }
}
