/*
 * Reads and writes ToolbarOptions as twenty-six boolean flags under upper-case element names such
 * as SHOW_BTN_CHAT. The descriptor gives each name an index. deserialize starts every flag at
 * false, overwrites the ones present in the input, and builds the result from a bit mask of the
 * present indices plus all the flags. serialize writes a flag only when it is true or when the
 * format asks for default values. Nothing checks the descriptor order, the two chains of when and
 * if, and the constructor argument order against each other, so all four must stay in the same
 * order.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

// Written in the form of a plugin-generated serializer, using the library's internal helpers.
@OptIn(InternalSerializationApi::class)
object UiPreferenceSerializer : GeneratedSerializer<ToolbarOptions> {
    /**
     * The count 26 must equal the number of addElement calls. The mask is an Int, so indices 0 to
     * 25 fit; an index of 32 would shift back onto bit 0.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.zoho.rtcplatform.meetingsclient.data.remote.entities.UIPreferenceResponse", this, 26
    ).apply {
        // true marks every element as optional, so input may leave any flag out. deserialize then
        // keeps that flag at its starting false.
        addElement("SHOW_BTN_PREVIEW_CLOSE", true)
        addElement("SHOW_BTN_SCREENSHARE", true)
        addElement("SHOW_BTN_MUTE_AUDIO", true)
        addElement("SHOW_OPTION_MAKE_HOST", true)
        addElement("SHOW_TITLE_IN_CONFERENCE", true)
        addElement("SHOW_OPTION_PINVIDEO", true)
        addElement("SHOW_BTN_MINIMIZE", true)
        addElement("SHOW_BTN_STAGE_VIEW", true)
        addElement("SHOW_DNAME_IN_PREVIEW", true)
        addElement("SHOW_END_BTN", true)
        addElement("SHOW_BTN_MUTE_VIDEO", true)
        addElement("SHOW_BTN_CHAT", true)
        addElement("SHOW_BTN_START_STREAMING", true)
        addElement("ALLOW_ASSIGN_AND_LEAVE", true)
        addElement("SHOW_BTN_SETTINGS", true)
        addElement("SHOW_BTN_GRID_VIEW", true)
        addElement("SHOW_OPTION_MAKE_COHOST", true)
        addElement("EDIT_DNAME_IN_PREVIEW", true)
        addElement("SHOW_BACK_BTN", true)
        addElement("SHOW_OPTION_SPOTLIGHT", true)
        addElement("SHOW_BTN_START_RECORDING", true)
        addElement("SHOW_AUDIO_OUTPUT_DROPDOWN", true)
        addElement("SHOW_USER_OPTION_MUTE", true)
        addElement("SHOW_BTN_PARTICIPANTS", true)
        // Indices 24 and 25 occupy the two highest bits of the mask, 1 shl 24 and 1 shl 25.
        addElement("SHOW_ACTIVE_SPEAKER_GRID_VIEW", true)
        addElement("SHOW_OPTION_UPDATE_ROLE", true)
    }

    /**
     * Decodes into local variables instead of the result type so that elements can arrive in any
     * order and are assembled only at the end.
     */
    override fun deserialize(decoder: Decoder): ToolbarOptions = decoder.beginStructure(descriptor).run {
        // For example, input with only SHOW_END_BTN (index 9) and SHOW_BTN_CHAT (index 11) gives
        // seen = 512 + 2048 = 2560, and every other flag stays false.
        var seen = 0
        // These starting values match what serialize treats as the default. A false flag left out
        // of the output therefore reads back as false.
        var showBtnPreviewClose = false
        var showBtnScreenShare = false
        var showBtnMuteAudio = false
        var showOptionMakeHost = false
        var showTitleInConference = false
        var showOptionPinVideo = false
        var showBtnMinimize = false
        var showBtnStageView = false
        var showDisplayNameInPreview = false
        var showEndBtn = false
        var showBtnMuteVideo = false
        var showBtnChat = false
        var showBtnStartStreaming = false
        var allowAssignAndLeave = false
        var showBtnSettings = false
        var showBtnGridView = false
        var showOptionMakeCoHost = false
        var editDisplayNameInPreview = false
        var showBackBtn = false
        var showOptionSpotlight = false
        var showBtnStartRecording = false
        var showAudioOutputDropdown = false
        var showUserOptionMute = false
        var showBtnParticipants = false
        var showActiveSpeakerGridView = false
        var showOptionUpdateRole = false

        // Loops until the decoder says there is nothing more to read; this is the only way out of
        // the loop. Any index outside 0 to 25 throws UnknownFieldException before its bit is set.
        while (true) {
            // The decoder maps each input name to its descriptor index. For example,
            // SHOW_BTN_MUTE_VIDEO arrives as 10.
            val index = decodeElementIndex(descriptor)
            when (index) {
                -1 -> break
                // decodeBooleanElement reads a plain boolean. What a null or non-boolean input
                // value does is decided by the decoder in use.
                0 -> showBtnPreviewClose = decodeBooleanElement(descriptor, index)
                1 -> showBtnScreenShare = decodeBooleanElement(descriptor, index)
                2 -> showBtnMuteAudio = decodeBooleanElement(descriptor, index)
                3 -> showOptionMakeHost = decodeBooleanElement(descriptor, index)
                4 -> showTitleInConference = decodeBooleanElement(descriptor, index)
                5 -> showOptionPinVideo = decodeBooleanElement(descriptor, index)
                6 -> showBtnMinimize = decodeBooleanElement(descriptor, index)
                7 -> showBtnStageView = decodeBooleanElement(descriptor, index)
                8 -> showDisplayNameInPreview = decodeBooleanElement(descriptor, index)
                9 -> showEndBtn = decodeBooleanElement(descriptor, index)
                10 -> showBtnMuteVideo = decodeBooleanElement(descriptor, index)
                11 -> showBtnChat = decodeBooleanElement(descriptor, index)
                12 -> showBtnStartStreaming = decodeBooleanElement(descriptor, index)
                13 -> allowAssignAndLeave = decodeBooleanElement(descriptor, index)
                14 -> showBtnSettings = decodeBooleanElement(descriptor, index)
                15 -> showBtnGridView = decodeBooleanElement(descriptor, index)
                16 -> showOptionMakeCoHost = decodeBooleanElement(descriptor, index)
                17 -> editDisplayNameInPreview = decodeBooleanElement(descriptor, index)
                18 -> showBackBtn = decodeBooleanElement(descriptor, index)
                19 -> showOptionSpotlight = decodeBooleanElement(descriptor, index)
                20 -> showBtnStartRecording = decodeBooleanElement(descriptor, index)
                21 -> showAudioOutputDropdown = decodeBooleanElement(descriptor, index)
                22 -> showUserOptionMute = decodeBooleanElement(descriptor, index)
                23 -> showBtnParticipants = decodeBooleanElement(descriptor, index)
                24 -> showActiveSpeakerGridView = decodeBooleanElement(descriptor, index)
                // The last branch fills index 25. A new flag needs a matching addElement call, a
                // branch here, an if in serialize, a constructor argument, and a larger count.
                25 -> showOptionUpdateRole = decodeBooleanElement(descriptor, index)
                else -> throw UnknownFieldException(index)
            }
            // Bit mask of the elements that were present in the input
            seen = seen or (1 shl index)
        }

        // The decoder closes the object here, after the loop and before the result is built.
        endStructure(descriptor)
        // The flags follow the mask in descriptor index order. All share one type, so swapping two
        // arguments would compile and silently swap those flags.
        ToolbarOptions(
            seen,
            showBtnPreviewClose, showBtnScreenShare, showBtnMuteAudio, showOptionMakeHost,
            showTitleInConference, showOptionPinVideo, showBtnMinimize, showBtnStageView,
            showDisplayNameInPreview, showEndBtn, showBtnMuteVideo, showBtnChat,
            showBtnStartStreaming, allowAssignAndLeave, showBtnSettings, showBtnGridView,
            showOptionMakeCoHost, editDisplayNameInPreview, showBackBtn, showOptionSpotlight,
            showBtnStartRecording, showAudioOutputDropdown, showUserOptionMute,
            showBtnParticipants, showActiveSpeakerGridView, showOptionUpdateRole
        )
    }

    /**
     * A true flag is always written. A false flag is written only when shouldEncodeElementDefault
     * asks for defaults. For example, with Json and encodeDefaults off, a value with only
     * showBtnChat true is written as just SHOW_BTN_CHAT.
     */
    override fun serialize(encoder: Encoder, value: ToolbarOptions) {
        with(encoder.beginStructure(descriptor)) {
            // Each check tests the format's preference before the value, so when defaults are
            // requested every flag is written whatever its value.
            if (shouldEncodeElementDefault(descriptor, 0) || value.showBtnPreviewClose)
                encodeBooleanElement(descriptor, 0, value.showBtnPreviewClose)
            if (shouldEncodeElementDefault(descriptor, 1) || value.showBtnScreenShare)
                encodeBooleanElement(descriptor, 1, value.showBtnScreenShare)
            if (shouldEncodeElementDefault(descriptor, 2) || value.showBtnMuteAudio)
                encodeBooleanElement(descriptor, 2, value.showBtnMuteAudio)
            if (shouldEncodeElementDefault(descriptor, 3) || value.showOptionMakeHost)
                encodeBooleanElement(descriptor, 3, value.showOptionMakeHost)
            if (shouldEncodeElementDefault(descriptor, 4) || value.showTitleInConference)
                encodeBooleanElement(descriptor, 4, value.showTitleInConference)
            if (shouldEncodeElementDefault(descriptor, 5) || value.showOptionPinVideo)
                encodeBooleanElement(descriptor, 5, value.showOptionPinVideo)
            if (shouldEncodeElementDefault(descriptor, 6) || value.showBtnMinimize)
                encodeBooleanElement(descriptor, 6, value.showBtnMinimize)
            if (shouldEncodeElementDefault(descriptor, 7) || value.showBtnStageView)
                encodeBooleanElement(descriptor, 7, value.showBtnStageView)
            if (shouldEncodeElementDefault(descriptor, 8) || value.showBtnDisplayNameInPreview)
                encodeBooleanElement(descriptor, 8, value.showBtnDisplayNameInPreview)
            // The element index in each encode call must match the index the same flag uses in
            // deserialize, or the flag will come back under another name.
            if (shouldEncodeElementDefault(descriptor, 9) || value.showEndBtn)
                encodeBooleanElement(descriptor, 9, value.showEndBtn)
            if (shouldEncodeElementDefault(descriptor, 10) || value.showBtnMuteVideo)
                encodeBooleanElement(descriptor, 10, value.showBtnMuteVideo)
            if (shouldEncodeElementDefault(descriptor, 11) || value.showBtnChat)
                encodeBooleanElement(descriptor, 11, value.showBtnChat)
            if (shouldEncodeElementDefault(descriptor, 12) || value.showBtnStartStreaming)
                encodeBooleanElement(descriptor, 12, value.showBtnStartStreaming)
            if (shouldEncodeElementDefault(descriptor, 13) || value.allowAssignAndLeave)
                encodeBooleanElement(descriptor, 13, value.allowAssignAndLeave)
            if (shouldEncodeElementDefault(descriptor, 14) || value.showBtnSettings)
                encodeBooleanElement(descriptor, 14, value.showBtnSettings)
            if (shouldEncodeElementDefault(descriptor, 15) || value.showBtnGridView)
                encodeBooleanElement(descriptor, 15, value.showBtnGridView)
            if (shouldEncodeElementDefault(descriptor, 16) || value.showOptionMakeCoHost)
                encodeBooleanElement(descriptor, 16, value.showOptionMakeCoHost)
            if (shouldEncodeElementDefault(descriptor, 17) || value.editDisplayNameInPreview)
                encodeBooleanElement(descriptor, 17, value.editDisplayNameInPreview)
            if (shouldEncodeElementDefault(descriptor, 18) || value.showBackBtn)
                encodeBooleanElement(descriptor, 18, value.showBackBtn)
            if (shouldEncodeElementDefault(descriptor, 19) || value.showOptionSpotlight)
                encodeBooleanElement(descriptor, 19, value.showOptionSpotlight)
            if (shouldEncodeElementDefault(descriptor, 20) || value.showBtnStartRecording)
                encodeBooleanElement(descriptor, 20, value.showBtnStartRecording)
            if (shouldEncodeElementDefault(descriptor, 21) || value.showAudioOutputDropdown)
                encodeBooleanElement(descriptor, 21, value.showAudioOutputDropdown)
            if (shouldEncodeElementDefault(descriptor, 22) || value.showUserOptionMute)
                encodeBooleanElement(descriptor, 22, value.showUserOptionMute)
            if (shouldEncodeElementDefault(descriptor, 23) || value.showBtnParticipants)
                encodeBooleanElement(descriptor, 23, value.showBtnParticipants)
            if (shouldEncodeElementDefault(descriptor, 24) || value.showActiveSpeakerGridView)
                encodeBooleanElement(descriptor, 24, value.showActiveSpeakerGridView)
            // With defaults off, an object whose flags are all false produces an empty structure.
            // It still reads back as all false, because every element is optional.
            if (shouldEncodeElementDefault(descriptor, 25) || value.showOptionUpdateRole)
                encodeBooleanElement(descriptor, 25, value.showOptionUpdateRole)
            // Runs on the same composite encoder, after all twenty-six checks, so the structure is
            // closed only once.
            endStructure(descriptor)
        }
    }

    /**
     * Every element uses BooleanSerializer, which is not nullable. This matches
     * decodeBooleanElement and encodeBooleanElement, and the descriptor draws its twenty-six
     * element descriptors from this array.
     */
    override fun childSerializers(): Array<KSerializer<*>> = Array<KSerializer<*>>(26) { BooleanSerializer }
}
