package app.meeting.model

/**
 * The UI preferences of the call (the client token's uiPreference, copied flag by flag in its order):
 * which toolbar buttons and member options the app shows.
 */
data class AclState(
    val showBtnPreviewClose: Boolean,
    val showBtnScreenShare: Boolean,
    val showBtnMuteAudio: Boolean,
    val showOptionMakeHost: Boolean,
    val showTitleInConference: Boolean,
    val showOptionPinVideo: Boolean,
    val showBtnMinimize: Boolean,
    val showBtnStageView: Boolean,
    val showBtnDisplayNameInPreview: Boolean,
    val showEndBtn: Boolean,
    val showBtnMuteVideo: Boolean,
    val showBtnChat: Boolean,
    val showBtnStartStreaming: Boolean,
    val allowAssignAndLeave: Boolean,
    val showBtnSettings: Boolean,
    val showBtnGridView: Boolean,
    val showOptionMakeCoHost: Boolean,
    val editDisplayNameInPreview: Boolean,
    val showBackBtn: Boolean,
    val showOptionSpotlight: Boolean,
    val showBtnStartRecording: Boolean,
    val showAudioOutputDropdown: Boolean,
    val showUserOptionMute: Boolean,
    val showBtnParticipants: Boolean,
    val showActiveSpeakerGridView: Boolean,
    val showOptionUpdateRole: Boolean
)
