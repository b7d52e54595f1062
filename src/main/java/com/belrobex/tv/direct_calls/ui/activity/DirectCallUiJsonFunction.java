/*
 * Single-argument function that holds a call id and an activity. On invoke it casts the argument
 * to JSONObject and hands it, with both held values, to putCameraError when $r8$classId is 0 and
 * to putCallId otherwise.
 */
package com.belrobex.tv.direct_calls.ui.activity;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class DirectCallUiJsonFunction implements Function1 {
    public final String f$0;
    public final DirectCallUiActivity f$1;
    public final int $r8$classId;

    public DirectCallUiJsonFunction(String callId, DirectCallUiActivity activity, int classId) {
        this.$r8$classId = classId;
        this.f$0 = callId;
        this.f$1 = activity;
    }

    @Override
    public final Object invoke(Object json) {
        // Any id other than 0 reaches putCallId, not just 1.
        switch (this.$r8$classId) {
            case 0:
                DirectCallUiActivity activity = this.f$1;
                return DirectCallUiActivity.putCameraError(this.f$0, activity, (JSONObject) json);
            default:
                return DirectCallUiActivity$onCreate$1$2.putCallId(this.f$0, this.f$1, (JSONObject) json);
        }
    }
}
