/*
 * Asks the user to confirm leaving the meeting with two guided actions. A click on the action with
 * id 1 launches leaveMeeting on the IO dispatcher in the application's coroutine scope, then
 * finishes the host activity. Any other click only dismisses the guided steps.
 */
package com.belrobex.tv.meetings.ui.fragment

import android.os.Bundle
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LeaveMeetingDialogFragment : GuidedStepSupportFragment() {

    override fun onCreateGuidanceStylist(): GuidanceStylist {
        val stylist: GuidanceStylist = object : GuidanceStylist() {
            override fun onProvideLayoutId(): Int {
                return 2131624090
            }
        }
        return stylist
    }

    override fun onProvideTheme(): Int {
        return 2132148591
    }

    override fun onCreateActions(
        actions: MutableList<GuidedAction>,
        savedInstanceState: Bundle?
    ) {
        // Only id 1 is checked on click, so Cancel's id 2 takes the same branch as a null action.
        actions.add(
            GuidedAction.Builder(context)
                .id(1L)
                .title("Leave")
                .build()
        )
        actions.add(
            GuidedAction.Builder(context)
                .id(2L)
                .title("Cancel")
                .build()
        )
    }

    override fun onGuidedActionClicked(action: GuidedAction?) {
        if (action != null && 1L == action.id) {
            BelrobexTvApplication.Companion.appContext.coroutineScope.launch(Dispatchers.IO) {
                MeetingController.Companion.instance().leaveMeeting()
            }
            // The coroutine runs in a scope held by the application rather than by this fragment,
            // and the activity is finished without waiting for leaveMeeting.
            requireActivity().finish()
        } else {
            finishGuidedStepSupportFragments()
        }
    }
}
