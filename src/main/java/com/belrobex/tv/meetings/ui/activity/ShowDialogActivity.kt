/*
 * Shows one leanback guided-step dialog picked by the "DIALOG_TYPE" intent extra. onCreate sets
 * the layout first, so the add_fragment_in container exists, then adds the matching fragment as
 * the root step.
 */
package com.belrobex.tv.meetings.ui.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.GuidedStepSupportFragment
import com.belrobex.tv.R
import com.belrobex.tv.meetings.ui.compose.entity.DialogType
import com.belrobex.tv.meetings.ui.fragment.EndMeetingDialogFragment
import com.belrobex.tv.meetings.ui.fragment.LeaveMeetingDialogFragment
import com.belrobex.tv.meetings.ui.fragment.MeetingRecordingStartedDialogFragment

class ShowDialogActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_dialog)
        // The extra must equal a DialogType value's toString() exactly. A missing extra is null
        // and matches no branch, as does any other text, so no fragment is added and only the
        // empty layout shows.
        when (intent.getStringExtra("DIALOG_TYPE")) {
            DialogType.END_MEETING_DIALOG.toString() ->
                GuidedStepSupportFragment.addAsRoot(
                    this, EndMeetingDialogFragment(), R.id.add_fragment_in
                )

            DialogType.MEETING_RECORDING_STARTED_DIALOG.toString() ->
                GuidedStepSupportFragment.addAsRoot(
                    this, MeetingRecordingStartedDialogFragment(), R.id.add_fragment_in
                )

            DialogType.LEAVE_MEETING_DIALOG.toString() ->
                GuidedStepSupportFragment.addAsRoot(
                    this, LeaveMeetingDialogFragment(), R.id.add_fragment_in
                )
        }
    }
}
