/*
 * Holds 26 immutable boolean flags named after toolbar, preview and participant-menu controls;
 * UiPreferenceSerializer, named in the annotation, handles its serialization. The constructor
 * takes a presence mask followed by one value per flag in a fixed bit order. Any flag whose bit is
 * clear is stored as false, whatever value was passed. equals, hashCode and toString all walk the
 * flags in that same bit order. The mask itself is not kept, so only the resulting flag values
 * define an instance.
 */
package app.meetings;

@kotlinx.serialization.Serializable(with = UiPreferenceSerializer.class)
public final class ToolbarOptions {
    /**
     * Fields are declared alphabetically, but the constructor parameters use bit order, starting
     * with showBtnPreviewClose at bit 0 and ending with showOptionUpdateRole at bit 25; match a
     * parameter to its bit by position, not by field order.
     */
    public final boolean allowAssignAndLeave;
    public final boolean editDisplayNameInPreview;
    public final boolean showActiveSpeakerGridView;
    public final boolean showAudioOutputDropdown;
    public final boolean showBackBtn;
    public final boolean showBtnChat;
    public final boolean showBtnDisplayNameInPreview;
    public final boolean showBtnGridView;
    public final boolean showBtnMinimize;
    public final boolean showBtnMuteAudio;
    public final boolean showBtnMuteVideo;
    public final boolean showBtnParticipants;
    public final boolean showBtnPreviewClose;
    public final boolean showBtnScreenShare;
    public final boolean showBtnSettings;
    public final boolean showBtnStageView;
    public final boolean showBtnStartRecording;
    public final boolean showBtnStartStreaming;
    public final boolean showEndBtn;
    public final boolean showOptionMakeCoHost;
    public final boolean showOptionMakeHost;
    public final boolean showOptionPinVideo;
    public final boolean showOptionSpotlight;
    public final boolean showOptionUpdateRole;
    public final boolean showTitleInConference;
    public final boolean showUserOptionMute;

    // Each bit of mask marks a given value; fields whose bit is unset default to false.
    public ToolbarOptions(int mask, boolean showBtnPreviewClose, boolean showBtnScreenShare, boolean showBtnMuteAudio, boolean showOptionMakeHost, boolean showTitleInConference, boolean showOptionPinVideo, boolean showBtnMinimize, boolean showBtnStageView, boolean showBtnDisplayNameInPreview, boolean showEndBtn, boolean showBtnMuteVideo, boolean showBtnChat, boolean showBtnStartStreaming, boolean allowAssignAndLeave, boolean showBtnSettings, boolean showBtnGridView, boolean showOptionMakeCoHost, boolean editDisplayNameInPreview, boolean showBackBtn, boolean showOptionSpotlight, boolean showBtnStartRecording, boolean showAudioOutputDropdown, boolean showUserOptionMute, boolean showBtnParticipants, boolean showActiveSpeakerGridView, boolean showOptionUpdateRole) {
        // Parameter n (counting from 1) is kept only when bit n-1 of mask is set. For example,
        // mask 5 (binary 101) keeps showBtnPreviewClose and showBtnMuteAudio, and forces
        // showBtnScreenShare to false even if true was passed.
        if ((mask & 1) == 0) {
            this.showBtnPreviewClose = false;
        } else {
            this.showBtnPreviewClose = showBtnPreviewClose;
        }
        if ((mask & 2) == 0) {
            this.showBtnScreenShare = false;
        } else {
            this.showBtnScreenShare = showBtnScreenShare;
        }
        if ((mask & 4) == 0) {
            this.showBtnMuteAudio = false;
        } else {
            this.showBtnMuteAudio = showBtnMuteAudio;
        }
        if ((mask & 8) == 0) {
            this.showOptionMakeHost = false;
        } else {
            this.showOptionMakeHost = showOptionMakeHost;
        }
        if ((mask & 16) == 0) {
            this.showTitleInConference = false;
        } else {
            this.showTitleInConference = showTitleInConference;
        }
        if ((mask & 32) == 0) {
            this.showOptionPinVideo = false;
        } else {
            this.showOptionPinVideo = showOptionPinVideo;
        }
        // Bit 6 (value 64) gates showBtnMinimize. A mask of 64 alone yields an instance where only
        // this flag can be true.
        if ((mask & 64) == 0) {
            this.showBtnMinimize = false;
        } else {
            this.showBtnMinimize = showBtnMinimize;
        }
        if ((mask & 128) == 0) {
            this.showBtnStageView = false;
        } else {
            this.showBtnStageView = showBtnStageView;
        }
        // Bit 8 (value 256) covers showBtnDisplayNameInPreview. Mask 0 makes every flag false no
        // matter what values are passed.
        if ((mask & 256) == 0) {
            this.showBtnDisplayNameInPreview = false;
        } else {
            this.showBtnDisplayNameInPreview = showBtnDisplayNameInPreview;
        }
        if ((mask & 512) == 0) {
            this.showEndBtn = false;
        } else {
            this.showEndBtn = showEndBtn;
        }
        if ((mask & 1024) == 0) {
            this.showBtnMuteVideo = false;
        } else {
            this.showBtnMuteVideo = showBtnMuteVideo;
        }
        if ((mask & 2048) == 0) {
            this.showBtnChat = false;
        } else {
            this.showBtnChat = showBtnChat;
        }
        if ((mask & 4096) == 0) {
            this.showBtnStartStreaming = false;
        } else {
            this.showBtnStartStreaming = showBtnStartStreaming;
        }
        // Bit 13 (value 8192) covers allowAssignAndLeave, the first flag of the second half of the
        // bit order.
        if ((mask & 8192) == 0) {
            this.allowAssignAndLeave = false;
        } else {
            this.allowAssignAndLeave = allowAssignAndLeave;
        }
        if ((mask & 16384) == 0) {
            this.showBtnSettings = false;
        } else {
            this.showBtnSettings = showBtnSettings;
        }
        // From bit 15 (32768) onward the constant is written before the mask, which does not
        // change the test.
        if ((32768 & mask) == 0) {
            this.showBtnGridView = false;
        } else {
            this.showBtnGridView = showBtnGridView;
        }
        if ((65536 & mask) == 0) {
            this.showOptionMakeCoHost = false;
        } else {
            this.showOptionMakeCoHost = showOptionMakeCoHost;
        }
        if ((131072 & mask) == 0) {
            this.editDisplayNameInPreview = false;
        } else {
            this.editDisplayNameInPreview = editDisplayNameInPreview;
        }
        if ((262144 & mask) == 0) {
            this.showBackBtn = false;
        } else {
            this.showBackBtn = showBackBtn;
        }
        if ((524288 & mask) == 0) {
            this.showOptionSpotlight = false;
        } else {
            this.showOptionSpotlight = showOptionSpotlight;
        }
        // Bit 20 (value 1048576) covers showBtnStartRecording.
        if ((1048576 & mask) == 0) {
            this.showBtnStartRecording = false;
        } else {
            this.showBtnStartRecording = showBtnStartRecording;
        }
        if ((2097152 & mask) == 0) {
            this.showAudioOutputDropdown = false;
        } else {
            this.showAudioOutputDropdown = showAudioOutputDropdown;
        }
        if ((4194304 & mask) == 0) {
            this.showUserOptionMute = false;
        } else {
            this.showUserOptionMute = showUserOptionMute;
        }
        if ((8388608 & mask) == 0) {
            this.showBtnParticipants = false;
        } else {
            this.showBtnParticipants = showBtnParticipants;
        }
        if ((16777216 & mask) == 0) {
            this.showActiveSpeakerGridView = false;
        } else {
            this.showActiveSpeakerGridView = showActiveSpeakerGridView;
        }
        // Bit 25 (33554432) is the highest bit tested. A mask of 67108863 (2^26 - 1) keeps every
        // passed value, and any bit above 25 has no effect.
        if ((mask & 33554432) == 0) {
            this.showOptionUpdateRole = false;
        } else {
            this.showOptionUpdateRole = showOptionUpdateRole;
        }
    }

    /**
     * Two instances are equal exactly when all 26 flags match. Because the mask is not stored,
     * instances built with different masks that produce the same flags compare equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test also returns false when obj is null, so no separate null check is
        // needed.
        if (!(obj instanceof ToolbarOptions)) {
            return false;
        }
        ToolbarOptions toolbarOptions = (ToolbarOptions) obj;
        // The comparisons run in bit order, and the short-circuit OR returns false at the first
        // flag that differs.
        if (this.showBtnPreviewClose != toolbarOptions.showBtnPreviewClose || this.showBtnScreenShare != toolbarOptions.showBtnScreenShare || this.showBtnMuteAudio != toolbarOptions.showBtnMuteAudio || this.showOptionMakeHost != toolbarOptions.showOptionMakeHost || this.showTitleInConference != toolbarOptions.showTitleInConference || this.showOptionPinVideo != toolbarOptions.showOptionPinVideo || this.showBtnMinimize != toolbarOptions.showBtnMinimize || this.showBtnStageView != toolbarOptions.showBtnStageView || this.showBtnDisplayNameInPreview != toolbarOptions.showBtnDisplayNameInPreview || this.showEndBtn != toolbarOptions.showEndBtn || this.showBtnMuteVideo != toolbarOptions.showBtnMuteVideo || this.showBtnChat != toolbarOptions.showBtnChat || this.showBtnStartStreaming != toolbarOptions.showBtnStartStreaming || this.allowAssignAndLeave != toolbarOptions.allowAssignAndLeave || this.showBtnSettings != toolbarOptions.showBtnSettings || this.showBtnGridView != toolbarOptions.showBtnGridView || this.showOptionMakeCoHost != toolbarOptions.showOptionMakeCoHost || this.editDisplayNameInPreview != toolbarOptions.editDisplayNameInPreview || this.showBackBtn != toolbarOptions.showBackBtn || this.showOptionSpotlight != toolbarOptions.showOptionSpotlight || this.showBtnStartRecording != toolbarOptions.showBtnStartRecording || this.showAudioOutputDropdown != toolbarOptions.showAudioOutputDropdown || this.showUserOptionMute != toolbarOptions.showUserOptionMute || this.showBtnParticipants != toolbarOptions.showBtnParticipants || this.showActiveSpeakerGridView != toolbarOptions.showActiveSpeakerGridView || this.showOptionUpdateRole != toolbarOptions.showOptionUpdateRole) {
            return false;
        }
        return true;
    }

    /**
     * Folds the flags in bit order with multiplier 31, starting from
     * Boolean.hashCode(showBtnPreviewClose) * 31 and ending by adding showOptionUpdateRole without
     * a further multiply. Boolean.hashCode gives 1231 for true and 1237 for false, and int
     * overflow simply wraps. It uses the same 26 fields as equals, so equal instances always have
     * equal hashes.
     */
    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.showOptionUpdateRole) + ((Boolean.hashCode(this.showActiveSpeakerGridView) + ((Boolean.hashCode(this.showBtnParticipants) + ((Boolean.hashCode(this.showUserOptionMute) + ((Boolean.hashCode(this.showAudioOutputDropdown) + ((Boolean.hashCode(this.showBtnStartRecording) + ((Boolean.hashCode(this.showOptionSpotlight) + ((Boolean.hashCode(this.showBackBtn) + ((Boolean.hashCode(this.editDisplayNameInPreview) + ((Boolean.hashCode(this.showOptionMakeCoHost) + ((Boolean.hashCode(this.showBtnGridView) + ((Boolean.hashCode(this.showBtnSettings) + ((Boolean.hashCode(this.allowAssignAndLeave) + ((Boolean.hashCode(this.showBtnStartStreaming) + ((Boolean.hashCode(this.showBtnChat) + ((Boolean.hashCode(this.showBtnMuteVideo) + ((Boolean.hashCode(this.showEndBtn) + ((Boolean.hashCode(this.showBtnDisplayNameInPreview) + ((Boolean.hashCode(this.showBtnStageView) + ((Boolean.hashCode(this.showBtnMinimize) + ((Boolean.hashCode(this.showOptionPinVideo) + ((Boolean.hashCode(this.showTitleInConference) + ((Boolean.hashCode(this.showOptionMakeHost) + ((Boolean.hashCode(this.showBtnMuteAudio) + ((Boolean.hashCode(this.showBtnScreenShare) + (Boolean.hashCode(this.showBtnPreviewClose) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    /**
     * Prints every flag as name=value in bit order inside braces, without the class name.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("{showBtnPreviewClose=");
        sb.append(this.showBtnPreviewClose);
        sb.append(", showBtnScreenShare=");
        sb.append(this.showBtnScreenShare);
        sb.append(", showBtnMuteAudio=");
        sb.append(this.showBtnMuteAudio);
        sb.append(", showOptionMakeHost=");
        sb.append(this.showOptionMakeHost);
        sb.append(", showTitleInConference=");
        sb.append(this.showTitleInConference);
        sb.append(", showOptionPinVideo=");
        sb.append(this.showOptionPinVideo);
        sb.append(", showBtnMinimize=");
        sb.append(this.showBtnMinimize);
        sb.append(", showBtnStageView=");
        sb.append(this.showBtnStageView);
        sb.append(", showBtnDisplayNameInPreview=");
        sb.append(this.showBtnDisplayNameInPreview);
        sb.append(", showEndBtn=");
        sb.append(this.showEndBtn);
        sb.append(", showBtnMuteVideo=");
        sb.append(this.showBtnMuteVideo);
        sb.append(", showBtnChat=");
        sb.append(this.showBtnChat);
        sb.append(", showBtnStartStreaming=");
        sb.append(this.showBtnStartStreaming);
        // A newline and tab split the output into two rows of 13 flags: bits 0 to 12 first, then
        // bits 13 to 25 starting here.
        sb.append(",\n\tallowAssignAndLeave=");
        sb.append(this.allowAssignAndLeave);
        sb.append(", showBtnSettings=");
        sb.append(this.showBtnSettings);
        sb.append(", showBtnGridView=");
        sb.append(this.showBtnGridView);
        sb.append(", showOptionMakeCoHost=");
        sb.append(this.showOptionMakeCoHost);
        sb.append(", editDisplayNameInPreview=");
        sb.append(this.editDisplayNameInPreview);
        sb.append(", showBackBtn=");
        sb.append(this.showBackBtn);
        sb.append(", showOptionSpotlight=");
        sb.append(this.showOptionSpotlight);
        sb.append(", showBtnStartRecording=");
        sb.append(this.showBtnStartRecording);
        sb.append(", showAudioOutputDropdown=");
        sb.append(this.showAudioOutputDropdown);
        sb.append(", showUserOptionMute=");
        sb.append(this.showUserOptionMute);
        sb.append(", showBtnParticipants=");
        sb.append(this.showBtnParticipants);
        sb.append(", showActiveSpeakerGridView=");
        sb.append(this.showActiveSpeakerGridView);
        sb.append(", showOptionUpdateRole=");
        sb.append(this.showOptionUpdateRole);
        sb.append("}");
        return sb.toString();
    }
}
