/*
 * Wraps the click handler for one member's video or microphone control as a no-argument callback.
 * The four captured values are forwarded unchanged, in the same order, to whichever handler kind
 * selects.
 */
package com.belrobex.tv.meetings.ui.compose;

import android.content.Context;

import app.meeting.model.z_2;

public final class ComposableThunkLambda implements L9.a_2 {
    public final int kind;
    public final boolean $advancedActionsEnabled;
    public final Context $context;
    public final z_2 $uiState;
    public final L9.a_2 $onLocalUserUnmuteRequest;

    /**
     * The parameter names differ from the fields they fill: memberType goes into $uiState and
     * invocable into $onLocalUserUnmuteRequest.
     */
    public ComposableThunkLambda(boolean z, Context context, z_2 memberType, L9.a_2 invocable, int i2) {
        this.kind = i2;
        this.$advancedActionsEnabled = z;
        this.$context = context;
        this.$uiState = memberType;
        this.$onLocalUserUnmuteRequest = invocable;
    }

    @Override // L9.a_2
    public final Object invoke() {
        // Kind 0 calls the video handler, and any other value, not only 1, falls through to the
        // microphone handler.
        switch (this.kind) {
            case 0:
                z_2 memberType = this.$uiState;
                L9.a_2 invocable = this.$onLocalUserUnmuteRequest;
                return BodyTypeInternalAudioVideoKt.handleVideoClick(this.$advancedActionsEnabled, this.$context, memberType, invocable);
            default:
                z_2 memberType2 = this.$uiState;
                L9.a_2 invocable2 = this.$onLocalUserUnmuteRequest;
                return BodyTypeInternalAudioVideoKt.handleMicClick(this.$advancedActionsEnabled, this.$context, memberType2, invocable2);
        }
    }
}
