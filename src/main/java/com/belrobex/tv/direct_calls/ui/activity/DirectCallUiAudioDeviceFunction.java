/*
 * Single-argument function that holds an AudioDeviceInfo and a DirectCallUiActivity. On invoke it
 * casts its argument to JSONObject and passes all three values to one of three helpers, picked by
 * $r8$classId.
 */
package com.belrobex.tv.direct_calls.ui.activity;

import android.media.AudioDeviceInfo;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class DirectCallUiAudioDeviceFunction implements Function1 {
    public final AudioDeviceInfo f$0;
    public final DirectCallUiActivity f$1;
    public final int $r8$classId;

    public DirectCallUiAudioDeviceFunction(AudioDeviceInfo audioDeviceInfo, DirectCallUiActivity directCallUiActivity, int classId) {
        this.$r8$classId = classId;
        this.f$0 = audioDeviceInfo;
        this.f$1 = directCallUiActivity;
    }

    @Override
    public final Object invoke(Object json) {
        // 0 goes to putAudioDeviceInfo and 1 to putAudioDeviceAdded; any other value, including a
        // negative one, goes to putAudioDeviceRemoved. An argument that is not a JSONObject throws
        // ClassCastException before any helper runs.
        switch (this.$r8$classId) {
            case 0:
                return DirectCallUiActivity$onCreate$1.putAudioDeviceInfo(this.f$0, this.f$1, (JSONObject) json);
            case 1:
                return DirectCallUiActivity$onCreate$1$1.putAudioDeviceAdded(this.f$0, this.f$1, (JSONObject) json);
            default:
                return DirectCallUiActivity$onCreate$1$1.putAudioDeviceRemoved(this.f$0, this.f$1, (JSONObject) json);
        }
    }
}
