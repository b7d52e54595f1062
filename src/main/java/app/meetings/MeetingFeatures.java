/*
 * Holds 65 immutable boolean feature flags and carries the kotlinx.serialization Serializable
 * annotation. The one constructor sets each flag from its boolean argument only when the matching
 * bit of mask0, mask1 or mask2 is set. mask0 bits 0 to 31 cover the first 32 flags in parameter
 * order, mask1 bits 0 to 31 the next 32, and mask2 bit 0 the last. equals, hashCode and toString
 * all walk the flags in that same parameter order, so a new flag must be added to every one of
 * them and to the constructor in the same position.
 */
package app.meetings;

import app.callback.BooleanHasher;

@kotlinx.serialization.Serializable
public final class MeetingFeatures {
    /**
     * Declaration order here does not follow the parameter order. Only the parameter order decides
     * which mask bit governs a flag and where it appears in equals, hashCode and toString.
     */
    public final boolean isAddDeviceEnabled;
    public final boolean isActiveSpeakerInGridViewEnabled;
    public final boolean isAnimeSmileyEnabled;
    public final boolean isAssignAsHostAllowed;
    public final boolean isAssociateResourceEnabled;
    public final boolean isAudioStreamingEnabled;
    public final boolean isBookmarkEnabled;
    public final boolean isBubbleUIEnabled;
    public final boolean isChatSwitchEnabled;
    public final boolean isCloseTrackWithoutConnectionEnabled;
    public final boolean isCoHostEnabled;
    public final boolean isCoHostStartEnabled;
    public final boolean isComputerAudioEnabled;
    public final boolean isConfigurationsEnabled;
    public final boolean isDefaultGridViewEnabled;
    public final boolean isDeviceListenerEnabled;
    public final boolean isDownstreamConnectionEnabled;
    public final boolean isEventLogEnabled;
    public final boolean isEventNomenclatureEnabled;
    public final boolean isGifsEnabled;
    public final boolean isGridSubscriberEnabled;
    public final boolean isGridViewEnabled;
    public final boolean isGroupCallFocusModeAllowed;
    public final boolean isGuestConferenceEnabled;
    public final boolean isHighResolutionEnabled;
    public final boolean isHostRejoinEnabled;
    public final boolean isInstantConferenceInviteAllowed;
    public final boolean isKickoutEnabled;
    public final boolean isLayoutSwitchEnabled;
    public final boolean isLowBandwidthModeEnabled;
    public final boolean isMuteAllEnabled;
    public final boolean isMuteUserEnabled;
    public final boolean isNewAudioGridViewEnabled;
    public final boolean isNomenclatureEnabled;
    public final boolean isNotebookIntegrationEnabled;
    public final boolean isNotebookLHSEnabled;
    public final boolean isParallelConnectionEnabled;
    public final boolean isPersonalConferenceChatIndependencyAllowed;
    public final boolean isPersonalConfigEnabled;
    public final boolean isPinUserVideoEnabled;
    public final boolean isPresentationRequestsEnabled;
    public final boolean isRecordingAllowed;
    public final boolean isRecordingEnabled;
    public final boolean isReservedFlagEnabled;
    public final boolean isSVCEnabled;
    public final boolean isScreenShareLayoutEnabled;
    public final boolean isSecondaryAdminAudioRestrictionEnabled;
    public final boolean isSetAsHostEnabled;
    public final boolean isSmartAudioConferenceEnabled;
    public final boolean isSmartConferenceEnabled;
    public final boolean isSpecialReactionsEnabled;
    public final boolean isSpotlightAudioRestrictionEnabled;
    public final boolean isSpotlightEnabled;
    public final boolean isStatsEnabled;
    public final boolean isStereoDownStreamEnabled;
    public final boolean isStereoUpstreamEnabled;
    public final boolean isStreamingEnabled;
    public final boolean isSwitchToVideoAllowed;
    public final boolean isThreadsInConferenceEnabled;
    public final boolean isTrackCloseEnabled;
    public final boolean isUnifiedMixingEnabled;
    public final boolean isUnifiedSDPEnabled;
    public final boolean isVideoEffectsEnabled;
    public final boolean isVideoEffectsSettingsEnabled;
    public final boolean isWhiteBoardAllowed;

    // Each bit of the masks tells whether the matching flag was supplied; flags not supplied default to false.
    public MeetingFeatures(int mask0, int mask1, int mask2, boolean isStereoDownStreamEnabled, boolean isComputerAudioEnabled, boolean isLayoutSwitchEnabled, boolean isSpotlightAudioRestrictionEnabled, boolean isNotebookLHSEnabled, boolean isHighResolutionEnabled, boolean isThreadsInConferenceEnabled, boolean isPersonalConfigEnabled, boolean isParallelConnectionEnabled, boolean isCoHostEnabled, boolean isDownstreamConnectionEnabled, boolean isNomenclatureEnabled, boolean isUnifiedMixingEnabled, boolean isBubbleUIEnabled, boolean isDefaultGridViewEnabled, boolean isReservedFlagEnabled, boolean isTrackCloseEnabled, boolean isNotebookIntegrationEnabled, boolean isCloseTrackWithoutConnectionEnabled, boolean isKickoutEnabled, boolean isUnifiedSDPEnabled, boolean isBookmarkEnabled, boolean isPersonalConferenceChatIndependencyAllowed, boolean isDeviceListenerEnabled, boolean isInstantConferenceInviteAllowed, boolean isHostRejoinEnabled, boolean isVideoEffectsEnabled, boolean isStereoUpstreamEnabled, boolean isChatSwitchEnabled, boolean isSmartAudioConferenceEnabled, boolean isCoHostStartEnabled, boolean isAudioStreamingEnabled, boolean isAssignAsHostAllowed, boolean isEventLogEnabled, boolean isAnimeSmileyEnabled, boolean isRecordingAllowed, boolean isRecordingEnabled, boolean isMuteUserEnabled, boolean isStreamingEnabled, boolean isEventNomenclatureEnabled, boolean isScreenShareLayoutEnabled, boolean isConfigurationsEnabled, boolean isSwitchToVideoAllowed, boolean isAssociateResourceEnabled, boolean isSpecialReactionsEnabled, boolean isWhiteBoardAllowed, boolean isGuestConferenceEnabled, boolean isNewAudioGridViewEnabled, boolean isSmartConferenceEnabled, boolean isSecondaryAdminAudioRestrictionEnabled, boolean isGridSubscriberEnabled, boolean isGridViewEnabled, boolean isPinUserVideoEnabled, boolean isSpotlightEnabled, boolean isLowBandwidthModeEnabled, boolean isSetAsHostEnabled, boolean isPresentationRequestsEnabled, boolean isMuteAllEnabled, boolean isVideoEffectsSettingsEnabled, boolean isAddDeviceEnabled, boolean isGroupCallFocusModeAllowed, boolean isGifsEnabled, boolean isStatsEnabled, boolean isActiveSpeakerInGridViewEnabled, boolean isSVCEnabled) {
        // mask0 bit 0 (value 1). Worked case: mask0 = 5, binary 101, sets bits 0 and 2, so this
        // flag and isLayoutSwitchEnabled take their arguments. isComputerAudioEnabled at bit 1
        // becomes false even if true was passed.
        if ((mask0 & 1) == 0) {
            this.isStereoDownStreamEnabled = false;
        } else {
            this.isStereoDownStreamEnabled = isStereoDownStreamEnabled;
        }
        // Bit 1 (value 2). Each later test doubles the constant, so the nth flag in parameter
        // order, counting from 0, is tested with 1 << n for n up to 31.
        if ((mask0 & 2) == 0) {
            this.isComputerAudioEnabled = false;
        } else {
            this.isComputerAudioEnabled = isComputerAudioEnabled;
        }
        // Bit 2 (value 4); mask0 = 4 keeps this flag's argument and makes
        // isStereoDownStreamEnabled and isComputerAudioEnabled false.
        if ((mask0 & 4) == 0) {
            this.isLayoutSwitchEnabled = false;
        } else {
            this.isLayoutSwitchEnabled = isLayoutSwitchEnabled;
        }
        // Bit 3 (value 8); mask0 = 15 keeps the arguments of the first four flags,
        // isStereoDownStreamEnabled through this one, and turns every later mask0 flag false.
        if ((mask0 & 8) == 0) {
            this.isSpotlightAudioRestrictionEnabled = false;
        } else {
            this.isSpotlightAudioRestrictionEnabled = isSpotlightAudioRestrictionEnabled;
        }
        // Bit 4 (value 16), the first flag beyond what mask0 = 15 reaches.
        if ((mask0 & 16) == 0) {
            this.isNotebookLHSEnabled = false;
        } else {
            this.isNotebookLHSEnabled = isNotebookLHSEnabled;
        }
        // Bit 5 (value 32). With mask0 = 0 every mask0 flag is false regardless of arguments, so a
        // caller must set a bit before a true argument has any effect.
        if ((mask0 & 32) == 0) {
            this.isHighResolutionEnabled = false;
        } else {
            this.isHighResolutionEnabled = isHighResolutionEnabled;
        }
        // Bit 6 (value 64); mask0 = 96, binary 1100000, keeps this flag and
        // isHighResolutionEnabled.
        if ((mask0 & 64) == 0) {
            this.isThreadsInConferenceEnabled = false;
        } else {
            this.isThreadsInConferenceEnabled = isThreadsInConferenceEnabled;
        }
        // Bit 7 (value 128), the highest bit of the low byte; mask0 = 255 keeps the first eight
        // flags, ending here.
        if ((mask0 & 128) == 0) {
            this.isPersonalConfigEnabled = false;
        } else {
            this.isPersonalConfigEnabled = isPersonalConfigEnabled;
        }
        // Bit 8 (value 256); any mask0 of 255 or less leaves this and all later mask0 flags false.
        if ((mask0 & 256) == 0) {
            this.isParallelConnectionEnabled = false;
        } else {
            this.isParallelConnectionEnabled = isParallelConnectionEnabled;
        }
        // Bit 9 (value 512); isCoHostStartEnabled is a separate flag at bit 30, so setting this
        // bit alone leaves that one false.
        if ((mask0 & 512) == 0) {
            this.isCoHostEnabled = false;
        } else {
            this.isCoHostEnabled = isCoHostEnabled;
        }
        // Bit 10 (value 1024); mask0 = 1536 sets bits 9 and 10, keeping isCoHostEnabled and this
        // flag.
        if ((mask0 & 1024) == 0) {
            this.isDownstreamConnectionEnabled = false;
        } else {
            this.isDownstreamConnectionEnabled = isDownstreamConnectionEnabled;
        }
        // Bit 11 (value 2048). Worked case: mask0 = 2048 alone keeps only isNomenclatureEnabled's
        // argument and makes the other 31 mask0 flags false.
        if ((mask0 & 2048) == 0) {
            this.isNomenclatureEnabled = false;
        } else {
            this.isNomenclatureEnabled = isNomenclatureEnabled;
        }
        if ((mask0 & 4096) == 0) {
            this.isUnifiedMixingEnabled = false;
        } else {
            this.isUnifiedMixingEnabled = isUnifiedMixingEnabled;
        }
        // Bit 13 (value 8192); mask0 = 0x6000 keeps this flag and isDefaultGridViewEnabled at bit
        // 14.
        if ((mask0 & 8192) == 0) {
            this.isBubbleUIEnabled = false;
        } else {
            this.isBubbleUIEnabled = isBubbleUIEnabled;
        }
        if ((mask0 & 16384) == 0) {
            this.isDefaultGridViewEnabled = false;
        } else {
            this.isDefaultGridViewEnabled = isDefaultGridViewEnabled;
        }
        // Bit 15 (value 32768). From here the constant is written before mask0; & is commutative,
        // so the test is the same as in the earlier blocks.
        if ((32768 & mask0) == 0) {
            this.isReservedFlagEnabled = false;
        } else {
            this.isReservedFlagEnabled = isReservedFlagEnabled;
        }
        // Bit 16 (value 65536), the first bit above the low 16; mask0 = 65535 keeps flags 0
        // through 15 and turns this one and every later mask0 flag false.
        if ((65536 & mask0) == 0) {
            this.isTrackCloseEnabled = false;
        } else {
            this.isTrackCloseEnabled = isTrackCloseEnabled;
        }
        // Bit 17 (value 131072); distinct from isNotebookLHSEnabled at bit 4, so each notebook
        // flag needs its own bit.
        if ((131072 & mask0) == 0) {
            this.isNotebookIntegrationEnabled = false;
        } else {
            this.isNotebookIntegrationEnabled = isNotebookIntegrationEnabled;
        }
        // Bit 18 (value 262144); isTrackCloseEnabled at bit 16 is read separately, so this flag
        // can be kept while that one is false.
        if ((262144 & mask0) == 0) {
            this.isCloseTrackWithoutConnectionEnabled = false;
        } else {
            this.isCloseTrackWithoutConnectionEnabled = isCloseTrackWithoutConnectionEnabled;
        }
        // Bit 19 (value 524288); mask0 = 0xF0000 keeps bits 16 to 19, isTrackCloseEnabled through
        // this flag.
        if ((524288 & mask0) == 0) {
            this.isKickoutEnabled = false;
        } else {
            this.isKickoutEnabled = isKickoutEnabled;
        }
        // Bit 20 (value 1048576, that is 1 << 20); mask0 = 0x100000 keeps only
        // isUnifiedSDPEnabled.
        if ((1048576 & mask0) == 0) {
            this.isUnifiedSDPEnabled = false;
        } else {
            this.isUnifiedSDPEnabled = isUnifiedSDPEnabled;
        }
        // Bit 21 (value 2097152).
        if ((2097152 & mask0) == 0) {
            this.isBookmarkEnabled = false;
        } else {
            this.isBookmarkEnabled = isBookmarkEnabled;
        }
        // Bit 22 (value 4194304).
        if ((4194304 & mask0) == 0) {
            this.isPersonalConferenceChatIndependencyAllowed = false;
        } else {
            this.isPersonalConferenceChatIndependencyAllowed = isPersonalConferenceChatIndependencyAllowed;
        }
        // Bit 23 (value 8388608), the top bit of the third byte; mask0 = 0xFFFFFF keeps flags 0
        // through 23 and no later ones.
        if ((8388608 & mask0) == 0) {
            this.isDeviceListenerEnabled = false;
        } else {
            this.isDeviceListenerEnabled = isDeviceListenerEnabled;
        }
        // Bit 24 (value 16777216), the lowest bit of the top byte of mask0; the flags from here to
        // isAudioStreamingEnabled sit in bits 24 to 31.
        if ((16777216 & mask0) == 0) {
            this.isInstantConferenceInviteAllowed = false;
        } else {
            this.isInstantConferenceInviteAllowed = isInstantConferenceInviteAllowed;
        }
        // Bit 25 (value 33554432).
        if ((33554432 & mask0) == 0) {
            this.isHostRejoinEnabled = false;
        } else {
            this.isHostRejoinEnabled = isHostRejoinEnabled;
        }
        // Bit 26 (value 67108864); isVideoEffectsSettingsEnabled is a different flag, read from
        // mask1 bit 26, not from here.
        if ((67108864 & mask0) == 0) {
            this.isVideoEffectsEnabled = false;
        } else {
            this.isVideoEffectsEnabled = isVideoEffectsEnabled;
        }
        // Bit 27 (value 134217728); isStereoDownStreamEnabled is bit 0 of this mask, so the two
        // stereo flags are set independently.
        if ((134217728 & mask0) == 0) {
            this.isStereoUpstreamEnabled = false;
        } else {
            this.isStereoUpstreamEnabled = isStereoUpstreamEnabled;
        }
        // Bit 28 (value 268435456); mask0 = 0x70000000 keeps this flag,
        // isSmartAudioConferenceEnabled and isCoHostStartEnabled, and makes every other mask0 flag
        // false.
        if ((268435456 & mask0) == 0) {
            this.isChatSwitchEnabled = false;
        } else {
            this.isChatSwitchEnabled = isChatSwitchEnabled;
        }
        // Bit 29 (value 536870912).
        if ((536870912 & mask0) == 0) {
            this.isSmartAudioConferenceEnabled = false;
        } else {
            this.isSmartAudioConferenceEnabled = isSmartAudioConferenceEnabled;
        }
        // Bit 30 (value 1073741824), the highest bit that still gives a positive int.
        if ((1073741824 & mask0) == 0) {
            this.isCoHostStartEnabled = false;
        } else {
            this.isCoHostStartEnabled = isCoHostStartEnabled;
        }
        // Bit 31 is the int sign bit, written as 0x80000000 (Integer.MIN_VALUE), so any negative
        // mask0 keeps isAudioStreamingEnabled's argument. mask0 = -1 sets all 32 bits and keeps
        // every mask0 flag.
        if ((mask0 & 0x80000000) == 0) {
            this.isAudioStreamingEnabled = false;
        } else {
            this.isAudioStreamingEnabled = isAudioStreamingEnabled;
        }
        // mask1 restarts at bit 0 (value 1) with isAssignAsHostAllowed, the 33rd flag in parameter
        // order. mask1 holds flags 33 through 64 with the same doubling constants as mask0.
        if ((mask1 & 1) == 0) {
            this.isAssignAsHostAllowed = false;
        } else {
            this.isAssignAsHostAllowed = isAssignAsHostAllowed;
        }
        // mask1 bit 1 (value 2); mask1 = 3 keeps isAssignAsHostAllowed and this flag.
        if ((mask1 & 2) == 0) {
            this.isEventLogEnabled = false;
        } else {
            this.isEventLogEnabled = isEventLogEnabled;
        }
        // mask1 bit 2 (value 4).
        if ((mask1 & 4) == 0) {
            this.isAnimeSmileyEnabled = false;
        } else {
            this.isAnimeSmileyEnabled = isAnimeSmileyEnabled;
        }
        // mask1 bit 3 (value 8). Worked case: mask1 = 24, binary 11000, sets bits 3 and 4, so both
        // isRecordingAllowed and isRecordingEnabled take their arguments, each checked on its own
        // bit.
        if ((mask1 & 8) == 0) {
            this.isRecordingAllowed = false;
        } else {
            this.isRecordingAllowed = isRecordingAllowed;
        }
        if ((mask1 & 16) == 0) {
            this.isRecordingEnabled = false;
        } else {
            this.isRecordingEnabled = isRecordingEnabled;
        }
        // mask1 bit 5 (value 32); isMuteAllEnabled is read separately from mask1 bit 25.
        if ((mask1 & 32) == 0) {
            this.isMuteUserEnabled = false;
        } else {
            this.isMuteUserEnabled = isMuteUserEnabled;
        }
        // mask1 bit 6 (value 64); isAudioStreamingEnabled sits at mask0 bit 31, so the two
        // streaming flags are governed by different masks.
        if ((mask1 & 64) == 0) {
            this.isStreamingEnabled = false;
        } else {
            this.isStreamingEnabled = isStreamingEnabled;
        }
        // mask1 bit 7 (value 128); mask1 = 0xFF keeps the arguments of isAssignAsHostAllowed
        // through this flag only.
        if ((mask1 & 128) == 0) {
            this.isEventNomenclatureEnabled = false;
        } else {
            this.isEventNomenclatureEnabled = isEventNomenclatureEnabled;
        }
        // mask1 bit 8 (value 256).
        if ((mask1 & 256) == 0) {
            this.isScreenShareLayoutEnabled = false;
        } else {
            this.isScreenShareLayoutEnabled = isScreenShareLayoutEnabled;
        }
        if ((mask1 & 512) == 0) {
            this.isConfigurationsEnabled = false;
        } else {
            this.isConfigurationsEnabled = isConfigurationsEnabled;
        }
        // mask1 bit 10 (value 1024). A mask1 test reads nothing from mask0, so mask0 = -1 with
        // mask1 = 0 still leaves this and all other mask1 flags false.
        if ((mask1 & 1024) == 0) {
            this.isSwitchToVideoAllowed = false;
        } else {
            this.isSwitchToVideoAllowed = isSwitchToVideoAllowed;
        }
        if ((mask1 & 2048) == 0) {
            this.isAssociateResourceEnabled = false;
        } else {
            this.isAssociateResourceEnabled = isAssociateResourceEnabled;
        }
        // mask1 bit 12 (value 4096).
        if ((mask1 & 4096) == 0) {
            this.isSpecialReactionsEnabled = false;
        } else {
            this.isSpecialReactionsEnabled = isSpecialReactionsEnabled;
        }
        // mask1 bit 13 (value 8192).
        if ((mask1 & 8192) == 0) {
            this.isWhiteBoardAllowed = false;
        } else {
            this.isWhiteBoardAllowed = isWhiteBoardAllowed;
        }
        // mask1 bit 14 (value 16384).
        if ((mask1 & 16384) == 0) {
            this.isGuestConferenceEnabled = false;
        } else {
            this.isGuestConferenceEnabled = isGuestConferenceEnabled;
        }
        if ((mask1 & 32768) == 0) {
            this.isNewAudioGridViewEnabled = false;
        } else {
            this.isNewAudioGridViewEnabled = isNewAudioGridViewEnabled;
        }
        // mask1 bit 16 (value 65536); isSmartAudioConferenceEnabled is a separate flag at mask0
        // bit 29.
        if ((mask1 & 65536) == 0) {
            this.isSmartConferenceEnabled = false;
        } else {
            this.isSmartConferenceEnabled = isSmartConferenceEnabled;
        }
        if ((mask1 & 131072) == 0) {
            this.isSecondaryAdminAudioRestrictionEnabled = false;
        } else {
            this.isSecondaryAdminAudioRestrictionEnabled = isSecondaryAdminAudioRestrictionEnabled;
        }
        // mask1 bit 18 (value 262144). Worked case: mask1 = 0xC0000 sets bits 18 and 19, keeping
        // isGridSubscriberEnabled and isGridViewEnabled.
        if ((mask1 & 262144) == 0) {
            this.isGridSubscriberEnabled = false;
        } else {
            this.isGridSubscriberEnabled = isGridSubscriberEnabled;
        }
        // mask1 bit 19 (value 524288); isDefaultGridViewEnabled at mask0 bit 14 is independent of
        // this one.
        if ((mask1 & 524288) == 0) {
            this.isGridViewEnabled = false;
        } else {
            this.isGridViewEnabled = isGridViewEnabled;
        }
        // mask1 bit 20 (value 1048576).
        if ((mask1 & 1048576) == 0) {
            this.isPinUserVideoEnabled = false;
        } else {
            this.isPinUserVideoEnabled = isPinUserVideoEnabled;
        }
        // mask1 bit 21 (value 2097152); separate from isSpotlightAudioRestrictionEnabled, which is
        // mask0 bit 3.
        if ((mask1 & 2097152) == 0) {
            this.isSpotlightEnabled = false;
        } else {
            this.isSpotlightEnabled = isSpotlightEnabled;
        }
        // mask1 bit 22 (value 4194304).
        if ((mask1 & 4194304) == 0) {
            this.isLowBandwidthModeEnabled = false;
        } else {
            this.isLowBandwidthModeEnabled = isLowBandwidthModeEnabled;
        }
        // mask1 bit 23 (value 8388608); isAssignAsHostAllowed at mask1 bit 0 is a separate flag.
        if ((mask1 & 8388608) == 0) {
            this.isSetAsHostEnabled = false;
        } else {
            this.isSetAsHostEnabled = isSetAsHostEnabled;
        }
        // mask1 bit 24 (value 16777216).
        if ((mask1 & 16777216) == 0) {
            this.isPresentationRequestsEnabled = false;
        } else {
            this.isPresentationRequestsEnabled = isPresentationRequestsEnabled;
        }
        // mask1 bit 25 (value 33554432).
        if ((mask1 & 33554432) == 0) {
            this.isMuteAllEnabled = false;
        } else {
            this.isMuteAllEnabled = isMuteAllEnabled;
        }
        if ((mask1 & 67108864) == 0) {
            this.isVideoEffectsSettingsEnabled = false;
        } else {
            this.isVideoEffectsSettingsEnabled = isVideoEffectsSettingsEnabled;
        }
        // mask1 bit 27 (value 134217728).
        if ((mask1 & 134217728) == 0) {
            this.isAddDeviceEnabled = false;
        } else {
            this.isAddDeviceEnabled = isAddDeviceEnabled;
        }
        // mask1 bit 28 (value 268435456).
        if ((mask1 & 268435456) == 0) {
            this.isGroupCallFocusModeAllowed = false;
        } else {
            this.isGroupCallFocusModeAllowed = isGroupCallFocusModeAllowed;
        }
        // mask1 bit 29 (value 536870912).
        if ((mask1 & 536870912) == 0) {
            this.isGifsEnabled = false;
        } else {
            this.isGifsEnabled = isGifsEnabled;
        }
        // mask1 bit 30 (value 1073741824).
        if ((mask1 & 1073741824) == 0) {
            this.isStatsEnabled = false;
        } else {
            this.isStatsEnabled = isStatsEnabled;
        }
        // mask1 bit 31, the sign bit: only a negative mask1 keeps
        // isActiveSpeakerInGridViewEnabled's argument. For example, mask1 = Integer.MIN_VALUE
        // keeps it alone.
        if ((mask1 & 0x80000000) == 0) {
            this.isActiveSpeakerInGridViewEnabled = false;
        } else {
            this.isActiveSpeakerInGridViewEnabled = isActiveSpeakerInGridViewEnabled;
        }
        // Only bit 0 of mask2 is ever read, for isSVCEnabled, and any other bits are ignored. So
        // mask2 = 2 still makes isSVCEnabled false, while mask2 = 3 keeps its argument.
        if ((1 & mask2) == 0) {
            this.isSVCEnabled = false;
        } else {
            this.isSVCEnabled = isSVCEnabled;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares all 65 flags in parameter order and stops at the first mismatch through &&. A
        // null or non-MeetingFeatures obj fails the instanceof test and gives false. Two instances
        // built with different masks but the same stored flags are equal, for example a flag
        // passed false with its bit set versus the same flag with its bit clear, since only the
        // stored booleans are compared.
        return this == obj || ((obj instanceof MeetingFeatures) && this.isStereoDownStreamEnabled == ((MeetingFeatures) obj).isStereoDownStreamEnabled && this.isComputerAudioEnabled == ((MeetingFeatures) obj).isComputerAudioEnabled && this.isLayoutSwitchEnabled == ((MeetingFeatures) obj).isLayoutSwitchEnabled && this.isSpotlightAudioRestrictionEnabled == ((MeetingFeatures) obj).isSpotlightAudioRestrictionEnabled && this.isNotebookLHSEnabled == ((MeetingFeatures) obj).isNotebookLHSEnabled && this.isHighResolutionEnabled == ((MeetingFeatures) obj).isHighResolutionEnabled && this.isThreadsInConferenceEnabled == ((MeetingFeatures) obj).isThreadsInConferenceEnabled && this.isPersonalConfigEnabled == ((MeetingFeatures) obj).isPersonalConfigEnabled && this.isParallelConnectionEnabled == ((MeetingFeatures) obj).isParallelConnectionEnabled && this.isCoHostEnabled == ((MeetingFeatures) obj).isCoHostEnabled && this.isDownstreamConnectionEnabled == ((MeetingFeatures) obj).isDownstreamConnectionEnabled && this.isNomenclatureEnabled == ((MeetingFeatures) obj).isNomenclatureEnabled && this.isUnifiedMixingEnabled == ((MeetingFeatures) obj).isUnifiedMixingEnabled && this.isBubbleUIEnabled == ((MeetingFeatures) obj).isBubbleUIEnabled && this.isDefaultGridViewEnabled == ((MeetingFeatures) obj).isDefaultGridViewEnabled && this.isReservedFlagEnabled == ((MeetingFeatures) obj).isReservedFlagEnabled && this.isTrackCloseEnabled == ((MeetingFeatures) obj).isTrackCloseEnabled && this.isNotebookIntegrationEnabled == ((MeetingFeatures) obj).isNotebookIntegrationEnabled && this.isCloseTrackWithoutConnectionEnabled == ((MeetingFeatures) obj).isCloseTrackWithoutConnectionEnabled && this.isKickoutEnabled == ((MeetingFeatures) obj).isKickoutEnabled && this.isUnifiedSDPEnabled == ((MeetingFeatures) obj).isUnifiedSDPEnabled && this.isBookmarkEnabled == ((MeetingFeatures) obj).isBookmarkEnabled && this.isPersonalConferenceChatIndependencyAllowed == ((MeetingFeatures) obj).isPersonalConferenceChatIndependencyAllowed && this.isDeviceListenerEnabled == ((MeetingFeatures) obj).isDeviceListenerEnabled && this.isInstantConferenceInviteAllowed == ((MeetingFeatures) obj).isInstantConferenceInviteAllowed && this.isHostRejoinEnabled == ((MeetingFeatures) obj).isHostRejoinEnabled && this.isVideoEffectsEnabled == ((MeetingFeatures) obj).isVideoEffectsEnabled && this.isStereoUpstreamEnabled == ((MeetingFeatures) obj).isStereoUpstreamEnabled && this.isChatSwitchEnabled == ((MeetingFeatures) obj).isChatSwitchEnabled && this.isSmartAudioConferenceEnabled == ((MeetingFeatures) obj).isSmartAudioConferenceEnabled && this.isCoHostStartEnabled == ((MeetingFeatures) obj).isCoHostStartEnabled && this.isAudioStreamingEnabled == ((MeetingFeatures) obj).isAudioStreamingEnabled && this.isAssignAsHostAllowed == ((MeetingFeatures) obj).isAssignAsHostAllowed && this.isEventLogEnabled == ((MeetingFeatures) obj).isEventLogEnabled && this.isAnimeSmileyEnabled == ((MeetingFeatures) obj).isAnimeSmileyEnabled && this.isRecordingAllowed == ((MeetingFeatures) obj).isRecordingAllowed && this.isRecordingEnabled == ((MeetingFeatures) obj).isRecordingEnabled && this.isMuteUserEnabled == ((MeetingFeatures) obj).isMuteUserEnabled && this.isStreamingEnabled == ((MeetingFeatures) obj).isStreamingEnabled && this.isEventNomenclatureEnabled == ((MeetingFeatures) obj).isEventNomenclatureEnabled && this.isScreenShareLayoutEnabled == ((MeetingFeatures) obj).isScreenShareLayoutEnabled && this.isConfigurationsEnabled == ((MeetingFeatures) obj).isConfigurationsEnabled && this.isSwitchToVideoAllowed == ((MeetingFeatures) obj).isSwitchToVideoAllowed && this.isAssociateResourceEnabled == ((MeetingFeatures) obj).isAssociateResourceEnabled && this.isSpecialReactionsEnabled == ((MeetingFeatures) obj).isSpecialReactionsEnabled && this.isWhiteBoardAllowed == ((MeetingFeatures) obj).isWhiteBoardAllowed && this.isGuestConferenceEnabled == ((MeetingFeatures) obj).isGuestConferenceEnabled && this.isNewAudioGridViewEnabled == ((MeetingFeatures) obj).isNewAudioGridViewEnabled && this.isSmartConferenceEnabled == ((MeetingFeatures) obj).isSmartConferenceEnabled && this.isSecondaryAdminAudioRestrictionEnabled == ((MeetingFeatures) obj).isSecondaryAdminAudioRestrictionEnabled && this.isGridSubscriberEnabled == ((MeetingFeatures) obj).isGridSubscriberEnabled && this.isGridViewEnabled == ((MeetingFeatures) obj).isGridViewEnabled && this.isPinUserVideoEnabled == ((MeetingFeatures) obj).isPinUserVideoEnabled && this.isSpotlightEnabled == ((MeetingFeatures) obj).isSpotlightEnabled && this.isLowBandwidthModeEnabled == ((MeetingFeatures) obj).isLowBandwidthModeEnabled && this.isSetAsHostEnabled == ((MeetingFeatures) obj).isSetAsHostEnabled && this.isPresentationRequestsEnabled == ((MeetingFeatures) obj).isPresentationRequestsEnabled && this.isMuteAllEnabled == ((MeetingFeatures) obj).isMuteAllEnabled && this.isVideoEffectsSettingsEnabled == ((MeetingFeatures) obj).isVideoEffectsSettingsEnabled && this.isAddDeviceEnabled == ((MeetingFeatures) obj).isAddDeviceEnabled && this.isGroupCallFocusModeAllowed == ((MeetingFeatures) obj).isGroupCallFocusModeAllowed && this.isGifsEnabled == ((MeetingFeatures) obj).isGifsEnabled && this.isStatsEnabled == ((MeetingFeatures) obj).isStatsEnabled && this.isActiveSpeakerInGridViewEnabled == ((MeetingFeatures) obj).isActiveSpeakerInGridViewEnabled && this.isSVCEnabled == ((MeetingFeatures) obj).isSVCEnabled);
    }

    @Override
    public final int hashCode() {
        // Starts from Boolean.hashCode(isStereoDownStreamEnabled) * 31, which is 1231 * 31 = 38161
        // when true and 1237 * 31 = 38347 when false. It then passes that running value and each
        // next flag in parameter order through BooleanHasher.combine, up to
        // isActiveSpeakerInGridViewEnabled. isSVCEnabled is not combined but added at the end as
        // 1231 or 1237. Every flag that equals compares feeds in here, so equal instances give
        // equal hashes.
        return Boolean.hashCode(this.isSVCEnabled) + BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(BooleanHasher.combine(Boolean.hashCode(this.isStereoDownStreamEnabled) * 31, this.isComputerAudioEnabled), this.isLayoutSwitchEnabled), this.isSpotlightAudioRestrictionEnabled), this.isNotebookLHSEnabled), this.isHighResolutionEnabled), this.isThreadsInConferenceEnabled), this.isPersonalConfigEnabled), this.isParallelConnectionEnabled), this.isCoHostEnabled), this.isDownstreamConnectionEnabled), this.isNomenclatureEnabled), this.isUnifiedMixingEnabled), this.isBubbleUIEnabled), this.isDefaultGridViewEnabled), this.isReservedFlagEnabled), this.isTrackCloseEnabled), this.isNotebookIntegrationEnabled), this.isCloseTrackWithoutConnectionEnabled), this.isKickoutEnabled), this.isUnifiedSDPEnabled), this.isBookmarkEnabled), this.isPersonalConferenceChatIndependencyAllowed), this.isDeviceListenerEnabled), this.isInstantConferenceInviteAllowed), this.isHostRejoinEnabled), this.isVideoEffectsEnabled), this.isStereoUpstreamEnabled), this.isChatSwitchEnabled), this.isSmartAudioConferenceEnabled), this.isCoHostStartEnabled), this.isAudioStreamingEnabled), this.isAssignAsHostAllowed), this.isEventLogEnabled), this.isAnimeSmileyEnabled), this.isRecordingAllowed), this.isRecordingEnabled), this.isMuteUserEnabled), this.isStreamingEnabled), this.isEventNomenclatureEnabled), this.isScreenShareLayoutEnabled), this.isConfigurationsEnabled), this.isSwitchToVideoAllowed), this.isAssociateResourceEnabled), this.isSpecialReactionsEnabled), this.isWhiteBoardAllowed), this.isGuestConferenceEnabled), this.isNewAudioGridViewEnabled), this.isSmartConferenceEnabled), this.isSecondaryAdminAudioRestrictionEnabled), this.isGridSubscriberEnabled), this.isGridViewEnabled), this.isPinUserVideoEnabled), this.isSpotlightEnabled), this.isLowBandwidthModeEnabled), this.isSetAsHostEnabled), this.isPresentationRequestsEnabled), this.isMuteAllEnabled), this.isVideoEffectsSettingsEnabled), this.isAddDeviceEnabled), this.isGroupCallFocusModeAllowed), this.isGifsEnabled), this.isStatsEnabled), this.isActiveSpeakerInGridViewEnabled);
    }

    @Override
    public final String toString() {
        // Writes every flag as name=value in parameter order between braces, beginning for example
        // {isStereoDownStreamEnabled=false, isComputerAudioEnabled=true. A newline and tab come
        // before isUnifiedMixingEnabled, isAssignAsHostAllowed and
        // isSecondaryAdminAudioRestrictionEnabled, so the text spans four lines.
        StringBuilder sb = new StringBuilder("{isStereoDownStreamEnabled=");
        sb.append(this.isStereoDownStreamEnabled);
        sb.append(", isComputerAudioEnabled=");
        sb.append(this.isComputerAudioEnabled);
        sb.append(", isLayoutSwitchEnabled=");
        // From here each d0_2.y call appends a value, the next label, the next value and the label
        // after that. sb therefore ends on a label after every call, and the following call must
        // start with the value for that label.
        d0_2.y(sb, this.isLayoutSwitchEnabled, ", isSpotlightAudioRestrictionEnabled=", this.isSpotlightAudioRestrictionEnabled, ", isNotebookLHSEnabled=");
        d0_2.y(sb, this.isNotebookLHSEnabled, ", isHighResolutionEnabled=", this.isHighResolutionEnabled, ", isThreadsInConferenceEnabled=");
        d0_2.y(sb, this.isThreadsInConferenceEnabled, ", isPersonalConfigEnabled=", this.isPersonalConfigEnabled, ", isParallelConnectionEnabled=");
        d0_2.y(sb, this.isParallelConnectionEnabled, ", isCoHostEnabled=", this.isCoHostEnabled, ", isDownstreamConnectionEnabled=");
        d0_2.y(sb, this.isDownstreamConnectionEnabled, ", isNomenclatureEnabled=", this.isNomenclatureEnabled, ",\n\tisUnifiedMixingEnabled=");
        d0_2.y(sb, this.isUnifiedMixingEnabled, ", isBubbleUIEnabled=", this.isBubbleUIEnabled, ", isDefaultGridViewEnabled=");
        d0_2.y(sb, this.isDefaultGridViewEnabled, ", isReservedFlagEnabled=", this.isReservedFlagEnabled, ", isTrackCloseEnabled=");
        // A single value and label are appended here instead of a y call, shifting the pairing so
        // the next y call starts with isNotebookIntegrationEnabled's value. Without it, labels and
        // values would fall out of step for the rest of the string.
        sb.append(this.isTrackCloseEnabled).append(", isNotebookIntegrationEnabled=");
        d0_2.y(sb, this.isNotebookIntegrationEnabled, ", isCloseTrackWithoutConnectionEnabled=", this.isCloseTrackWithoutConnectionEnabled, ", isKickoutEnabled=");
        d0_2.y(sb, this.isKickoutEnabled, ", isUnifiedSDPEnabled=", this.isUnifiedSDPEnabled, ", isBookmarkEnabled=");
        d0_2.y(sb, this.isBookmarkEnabled, ", isPersonalConferenceChatIndependencyAllowed=", this.isPersonalConferenceChatIndependencyAllowed, ", isDeviceListenerEnabled=");
        d0_2.y(sb, this.isDeviceListenerEnabled, ", isInstantConferenceInviteAllowed=", this.isInstantConferenceInviteAllowed, ", isHostRejoinEnabled=");
        d0_2.y(sb, this.isHostRejoinEnabled, ", isVideoEffectsEnabled=", this.isVideoEffectsEnabled, ", isStereoUpstreamEnabled=");
        d0_2.y(sb, this.isStereoUpstreamEnabled, ", isChatSwitchEnabled=", this.isChatSwitchEnabled, ", isSmartAudioConferenceEnabled=");
        d0_2.y(sb, this.isSmartAudioConferenceEnabled, ", isCoHostStartEnabled=", this.isCoHostStartEnabled, ", isAudioStreamingEnabled=");
        d0_2.y(sb, this.isAudioStreamingEnabled, ",\n\tisAssignAsHostAllowed=", this.isAssignAsHostAllowed, ", isEventLogEnabled=");
        d0_2.y(sb, this.isEventLogEnabled, ", isAnimeSmileyEnabled=", this.isAnimeSmileyEnabled, ", isRecordingAllowed=");
        d0_2.y(sb, this.isRecordingAllowed, ", isRecordingEnabled=", this.isRecordingEnabled, ", isMuteUserEnabled=");
        d0_2.y(sb, this.isMuteUserEnabled, ", isStreamingEnabled=", this.isStreamingEnabled, ", isEventNomenclatureEnabled=");
        d0_2.y(sb, this.isEventNomenclatureEnabled, ", isScreenShareLayoutEnabled=", this.isScreenShareLayoutEnabled, ", isConfigurationsEnabled=");
        d0_2.y(sb, this.isConfigurationsEnabled, ", isSwitchToVideoAllowed=", this.isSwitchToVideoAllowed, ", isAssociateResourceEnabled=");
        d0_2.y(sb, this.isAssociateResourceEnabled, ", isSpecialReactionsEnabled=", this.isSpecialReactionsEnabled, ", isWhiteBoardAllowed=");
        d0_2.y(sb, this.isWhiteBoardAllowed, ", isGuestConferenceEnabled=", this.isGuestConferenceEnabled, ", isNewAudioGridViewEnabled=");
        d0_2.y(sb, this.isNewAudioGridViewEnabled, ", isSmartConferenceEnabled=", this.isSmartConferenceEnabled, ",\n\tisSecondaryAdminAudioRestrictionEnabled=");
        d0_2.y(sb, this.isSecondaryAdminAudioRestrictionEnabled, ", isGridSubscriberEnabled=", this.isGridSubscriberEnabled, ", isGridViewEnabled=");
        d0_2.y(sb, this.isGridViewEnabled, ", isPinUserVideoEnabled=", this.isPinUserVideoEnabled, ", isSpotlightEnabled=");
        d0_2.y(sb, this.isSpotlightEnabled, ", isLowBandwidthModeEnabled=", this.isLowBandwidthModeEnabled, ", isSetAsHostEnabled=");
        d0_2.y(sb, this.isSetAsHostEnabled, ", isPresentationRequestsEnabled=", this.isPresentationRequestsEnabled, ", isMuteAllEnabled=");
        d0_2.y(sb, this.isMuteAllEnabled, ", isVideoEffectsSettingsEnabled=", this.isVideoEffectsSettingsEnabled, ", isAddDeviceEnabled=");
        d0_2.y(sb, this.isAddDeviceEnabled, ", isGroupCallFocusModeAllowed=", this.isGroupCallFocusModeAllowed, ", isGifsEnabled=");
        d0_2.y(sb, this.isGifsEnabled, ", isStatsEnabled=", this.isStatsEnabled, ", isActiveSpeakerInGridViewEnabled=");
        // The last y call already appended isActiveSpeakerInGridViewEnabled's label, so its value,
        // the isSVCEnabled pair and the closing brace are appended directly.
        sb.append(this.isActiveSpeakerInGridViewEnabled);
        sb.append(", isSVCEnabled=");
        sb.append(this.isSVCEnabled);
        sb.append("}");
        return sb.toString();
    }

    /** The append step toString repeats: a flag, the next label, the next flag and the label after it. */
    private static final class d0_2 {
        /**
         * Appends the four arguments in order with StringBuilder.append, so a boolean prints as
         * true or false. sb must already end with the label that belongs to value.
         */
        static void y(StringBuilder sb, boolean value, String label, boolean nextValue, String nextLabel) {
            sb.append(value);
            sb.append(label);
            sb.append(nextValue);
            sb.append(nextLabel);
        }
    }
}
