/*
 * Kotlin one-argument function that takes a JSONObject and forwards it to a static handler,
 * together with the stored audio device and MeetingUiActivity. The handler is chosen by classId,
 * which is fixed when the object is built.
 */
package com.belrobex.tv.meetings.ui.activity;

import android.media.AudioDeviceInfo;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class OnCreateDeviceHandler implements Function1 {
    public final int classId;
    public final MeetingUiActivity activity;
    public final AudioDeviceInfo device;

    public OnCreateDeviceHandler(AudioDeviceInfo audioDeviceInfo, MeetingUiActivity meetingUiActivity, int n) {
        this.classId = n;
        this.device = audioDeviceInfo;
        this.activity = meetingUiActivity;
    }

    @Override
    public final Object invoke(Object object) {
        // The cast throws ClassCastException if the argument is not a JSONObject.
        JSONObject jSONObject = (JSONObject) object;
        // Only classId 0 and 1 have their own branches; 2 and any other value fall through to
        // onDeviceDisconnected.
        switch (this.classId) {
            case 0: {
                return MeetingUiActivity$onCreate$1.onDeviceSelected(this.device, this.activity, jSONObject);
            }
            case 1: {
                return MeetingUiActivity$onCreate$1$1.onDeviceConnected(this.device, this.activity, jSONObject);
            }
        }
        return MeetingUiActivity$onCreate$1$1.onDeviceDisconnected(this.device, this.activity, jSONObject);
    }
}
