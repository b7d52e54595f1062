/*
 * Adapts Android's audio routing callback: on each routing change it passes the stored
 * MeetingUiActivity and the AudioRouting source to the static updateMicAvailability.
 */
package com.belrobex.tv.meetings.ui.activity;

import android.media.AudioRouting;

public final class RoutingChangedListener implements AudioRouting.OnRoutingChangedListener {
    public final MeetingUiActivity activity;

    public RoutingChangedListener(MeetingUiActivity meetingUiActivity) {
        this.activity = meetingUiActivity;
    }

    @Override
    public final void onRoutingChanged(AudioRouting audioRouting) {
        MeetingUiActivity.updateMicAvailability(this.activity, audioRouting);
    }
}
