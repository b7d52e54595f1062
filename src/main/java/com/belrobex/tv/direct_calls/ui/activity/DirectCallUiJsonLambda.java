/*
 * Single-argument function whose three held fields are typed Object, so one class serves three
 * argument shapes chosen by $r8$classId. These are a call id, flag and DirectCallUiActivity for
 * JSON output; a video sink, flag and Video for updating a texture view; or a meeting id, flag and
 * MeetingUiActivity for meeting JSON.
 */
package com.belrobex.tv.direct_calls.ui.activity;

import androidx.fragment.app.J_2;

import com.belrobex.tv.direct_calls.ui.compose.component.VideoRendererKt;
import com.belrobex.tv.direct_calls.ui.videorenderer.RTCPVideoTextureView;
import com.belrobex.tv.meetings.ui.activity.MeetingUiActivity;
import com.belrobex.tv.meetings.ui.activity.MeetingUiActivity$onCreate$1$2;
import com.zoho.cliq.direct_call_core.entity.Video;
import com.zoho.cliq.direct_call_core.util.ProxyVideoSink;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class DirectCallUiJsonLambda implements Function1 {
    public final Object f$0;
    public final boolean f$1;
    public final Object f$2;
    public final int $r8$classId;

    /**
     * The activity arrives as J_2 and is stored untyped. Case 0 casts it back to
     * DirectCallUiActivity and the default case to MeetingUiActivity, so passing the wrong one
     * throws ClassCastException only when invoke runs.
     */
    public DirectCallUiJsonLambda(String callId, boolean flag, J_2 activity, int classId) {
        this.$r8$classId = classId;
        this.f$0 = callId;
        this.f$1 = flag;
        this.f$2 = activity;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.$r8$classId) {
            case 0:
                String callId = (String) this.f$0;
                boolean flag = this.f$1;
                DirectCallUiActivity activity = (DirectCallUiActivity) this.f$2;
                return DirectCallUiActivity$onCreate$1$2.putCallIdAndFlag(callId, flag, activity, (JSONObject) input);
            case 1:
                // Case 1 reads f$0 as the sink and f$2 as the Video, the layout that only the
                // second constructor produces. The argument is cast to RTCPVideoTextureView rather
                // than JSONObject.
                return VideoRendererKt.updateRendererView(this.f$1, (ProxyVideoSink) this.f$0, (Video) this.f$2, (RTCPVideoTextureView) input);
            default:
                String meetingId = (String) this.f$0;
                boolean meetingFlag = this.f$1;
                MeetingUiActivity meetingActivity = (MeetingUiActivity) this.f$2;
                return MeetingUiActivity$onCreate$1$2.putMeetingIdAndFlag(meetingId, meetingFlag, meetingActivity, (JSONObject) input);
        }
    }

    /**
     * $r8$classId is fixed at 1 here, so instances built this way always take the renderer path.
     */
    public DirectCallUiJsonLambda(boolean flag, ProxyVideoSink proxyVideoSink, Video video) {
        this.$r8$classId = 1;
        this.f$0 = proxyVideoSink;
        this.f$1 = flag;
        this.f$2 = video;
    }
}
