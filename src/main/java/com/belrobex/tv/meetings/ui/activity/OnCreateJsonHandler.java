/*
 * Kotlin one-argument function that passes a JSONObject event, the stored trigger string and
 * MeetingUiActivity to one of two static handlers. classId picks the handler.
 */
package com.belrobex.tv.meetings.ui.activity;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class OnCreateJsonHandler implements Function1 {
    public final int classId;
    public final MeetingUiActivity activity;
    public final String trigger;

    public OnCreateJsonHandler(String str, MeetingUiActivity meetingUiActivity, int n) {
        this.classId = n;
        this.trigger = str;
        this.activity = meetingUiActivity;
    }

    @Override
    public final Object invoke(Object object) {
        // Case 0 has an empty body and falls out of the switch, so only 0 reaches
        // handleMeetingEvent below. Every other value, including negatives, takes the default
        // branch to onJsonEvent.
        switch (this.classId) {
            default: {
                MeetingUiActivity meetingUiActivity = this.activity;
                JSONObject jSONObject = (JSONObject) object;
                return MeetingUiActivity$onCreate$1$2.onJsonEvent(this.trigger, meetingUiActivity, jSONObject);
            }
            case 0: 
        }
        MeetingUiActivity meetingUiActivity = this.activity;
        // A non-JSONObject argument throws ClassCastException here, before the handler runs.
        JSONObject jSONObject = (JSONObject) object;
        return MeetingUiActivity.handleMeetingEvent(this.trigger, meetingUiActivity, jSONObject);
    }
}
