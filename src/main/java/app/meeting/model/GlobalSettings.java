/*
 * Holds one fixed set of sixty-five on/off flags as a value object. The flags are set once through
 * a positional constructor and can't change afterwards, since every field is a final primitive.
 * Two instances are equal exactly when every flag matches, and hashCode folds in the same flags in
 * the same declaration order, so instances can serve as keys in hash-based collections. toString
 * prints every flag under an "is"-prefixed label, and three accessors at the end expose existing
 * flags under other names. A new flag has to go into the field list, the constructor, equals,
 * hashCode and toString, keeping one order across all five.
 */
package app.meeting.model;

import app.callback.BooleanHasher;

/**
 * Declared final, so no subclass can add state. That lets equals rely on a plain instanceof test
 * and still stay symmetric.
 */
public final class GlobalSettings {
    /**
     * First flag in every ordering the class uses. Its Boolean hash seeds hashCode, multiplied by
     * 31 before the other flags are folded in.
     */
    public final boolean stereoDownStreamEnabled;
    public final boolean computerAudioEnabled;
    /**
     * Also read through getLayoutControlEnabled, so changing this field's meaning changes that
     * accessor too.
     */
    public final boolean layoutSwitchEnabled;
    /**
     * Stored apart from spotlightEnabled. The class enforces no relation between any two flags, so
     * every combination can be constructed and is compared flag by flag.
     */
    public final boolean spotlightAudioRestrictionEnabled;
    public final boolean notebookLHSEnabled;
    public final boolean highResolutionEnabled;
    public final boolean threadsInConferenceEnabled;
    public final boolean personalConfigEnabled;
    public final boolean parallelConnectionEnabled;
    /**
     * Independent of coHostStartEnabled. As with every pair of similar names here, one flag being
     * false does not force the other.
     */
    public final boolean coHostEnabled;
    public final boolean downstreamConnectionEnabled;
    public final boolean nomenclatureEnabled;
    public final boolean unifiedMixingEnabled;
    public final boolean bubbleUIEnabled;
    public final boolean defaultGridEnabled;
    public final boolean csrcProfilePicEnabled;
    /**
     * Kept separate from closeTrackWithoutConnectionEnabled; the two are passed, compared, hashed
     * and printed as unrelated values.
     */
    public final boolean trackCloseEnabled;
    public final boolean notebookIntegrationEnabled;
    public final boolean closeTrackWithoutConnectionEnabled;
    public final boolean kickoutEnabled;
    public final boolean unifiedSDPEnabled;
    public final boolean bookmarkEnabled;
    /**
     * A few flags end in Allowed rather than Enabled. The suffix makes no difference to how the
     * class stores, compares, hashes or prints them.
     */
    public final boolean personalConferenceChatIndependencyAllowed;
    public final boolean deviceListenerEnabled;
    public final boolean instantConferenceInviteAllowed;
    public final boolean hostRejoinEnabled;
    public final boolean videoEffectsEnabled;
    /**
     * Counterpart in name to stereoDownStreamEnabled, but the class sets and compares the two
     * independently.
     */
    public final boolean stereoUpstreamEnabled;
    public final boolean chatSwitchEnabled;
    public final boolean smartAudioConferenceEnabled;
    public final boolean coHostStartEnabled;
    public final boolean audioStreamingEnabled;
    public final boolean assignAsHostAllowed;
    public final boolean eventLogEnabled;
    public final boolean animeSmileyEnabled;
    /**
     * recordingAllowed and recordingEnabled are two distinct constructor arguments. An instance
     * with recordingEnabled true and recordingAllowed false is accepted as built.
     */
    public final boolean recordingAllowed;
    public final boolean recordingEnabled;
    public final boolean muteUserEnabled;
    public final boolean streamingEnabled;
    /**
     * Not derived from nomenclatureEnabled; each flag gets its own constructor argument.
     */
    public final boolean eventNomenclatureEnabled;
    public final boolean screenShareLayoutEnabled;
    public final boolean configurationsEnabled;
    /**
     * Also exposed as getVideoEnabledAtConference, which returns this field unchanged.
     */
    public final boolean switchToVideoAllowed;
    public final boolean associateResourceEnabled;
    public final boolean specialReactionsEnabled;
    public final boolean whiteBoardAllowed;
    public final boolean guestConferenceEnabled;
    public final boolean newAudioGridViewEnabled;
    public final boolean smartConferenceEnabled;
    public final boolean secondaryAdminAudioRestrictionEnabled;
    public final boolean gridSubscriberEnabled;
    /**
     * Also exposed as getGridAllowed; the other grid-named flags do not feed that accessor.
     */
    public final boolean gridViewEnabled;
    public final boolean pinUserVideoEnabled;
    public final boolean spotlightEnabled;
    public final boolean lowBandwidthModeEnabled;
    public final boolean setAsHostEnabled;
    public final boolean presentationRequestsEnabled;
    public final boolean muteAllEnabled;
    /**
     * Separate from videoEffectsEnabled; either can be true while the other is false.
     */
    public final boolean videoEffectsSettingsEnabled;
    public final boolean addDeviceEnabled;
    public final boolean groupCallFocusModeAllowed;
    public final boolean gifsEnabled;
    public final boolean statsEnabled;
    public final boolean activeSpeakerInGridViewEnabled;
    /**
     * Last flag. In hashCode it is added to the running value rather than passed through the
     * shared step, and in equals its comparison is the return value.
     */
    public final boolean svcEnabled;

    /**
     * Takes all sixty-five flags positionally, in the exact field declaration order. Because every
     * parameter is a boolean, two swapped arguments still compile and silently set the wrong
     * flags, so callers must match the order one for one. No check or default is applied. Example:
     * a call whose third argument is true and all others false yields layoutSwitchEnabled true and
     * every other flag false.
     */
    public GlobalSettings(boolean stereoDownStreamEnabled, boolean computerAudioEnabled, boolean layoutSwitchEnabled,
                          boolean spotlightAudioRestrictionEnabled, boolean notebookLHSEnabled, boolean highResolutionEnabled,
                          boolean threadsInConferenceEnabled, boolean personalConfigEnabled, boolean parallelConnectionEnabled,
                          boolean coHostEnabled, boolean downstreamConnectionEnabled, boolean nomenclatureEnabled,
                          boolean unifiedMixingEnabled, boolean bubbleUIEnabled, boolean defaultGridEnabled,
                          boolean csrcProfilePicEnabled, boolean trackCloseEnabled, boolean notebookIntegrationEnabled,
                          boolean closeTrackWithoutConnectionEnabled, boolean kickoutEnabled, boolean unifiedSDPEnabled,
                          boolean bookmarkEnabled, boolean personalConferenceChatIndependencyAllowed, boolean deviceListenerEnabled,
                          boolean instantConferenceInviteAllowed, boolean hostRejoinEnabled, boolean videoEffectsEnabled,
                          boolean stereoUpstreamEnabled, boolean chatSwitchEnabled, boolean smartAudioConferenceEnabled,
                          boolean coHostStartEnabled, boolean audioStreamingEnabled, boolean assignAsHostAllowed,
                          boolean eventLogEnabled, boolean animeSmileyEnabled, boolean recordingAllowed,
                          boolean recordingEnabled, boolean muteUserEnabled, boolean streamingEnabled,
                          boolean eventNomenclatureEnabled, boolean screenShareLayoutEnabled, boolean configurationsEnabled,
                          boolean switchToVideoAllowed, boolean associateResourceEnabled, boolean specialReactionsEnabled,
                          boolean whiteBoardAllowed, boolean guestConferenceEnabled, boolean newAudioGridViewEnabled,
                          boolean smartConferenceEnabled, boolean secondaryAdminAudioRestrictionEnabled, boolean gridSubscriberEnabled,
                          boolean gridViewEnabled, boolean pinUserVideoEnabled, boolean spotlightEnabled,
                          boolean lowBandwidthModeEnabled, boolean setAsHostEnabled, boolean presentationRequestsEnabled,
                          boolean muteAllEnabled, boolean videoEffectsSettingsEnabled, boolean addDeviceEnabled,
                          boolean groupCallFocusModeAllowed, boolean gifsEnabled, boolean statsEnabled,
                          boolean activeSpeakerInGridViewEnabled, boolean svcEnabled) {
        // Each argument is copied straight into the field of the same name. Every field is final,
        // so it must be assigned exactly once here, and the compiler rejects the constructor if
        // one is left out.
        this.stereoDownStreamEnabled = stereoDownStreamEnabled;
        this.computerAudioEnabled = computerAudioEnabled;
        this.layoutSwitchEnabled = layoutSwitchEnabled;
        this.spotlightAudioRestrictionEnabled = spotlightAudioRestrictionEnabled;
        this.notebookLHSEnabled = notebookLHSEnabled;
        this.highResolutionEnabled = highResolutionEnabled;
        this.threadsInConferenceEnabled = threadsInConferenceEnabled;
        this.personalConfigEnabled = personalConfigEnabled;
        this.parallelConnectionEnabled = parallelConnectionEnabled;
        this.coHostEnabled = coHostEnabled;
        this.downstreamConnectionEnabled = downstreamConnectionEnabled;
        this.nomenclatureEnabled = nomenclatureEnabled;
        this.unifiedMixingEnabled = unifiedMixingEnabled;
        this.bubbleUIEnabled = bubbleUIEnabled;
        this.defaultGridEnabled = defaultGridEnabled;
        this.csrcProfilePicEnabled = csrcProfilePicEnabled;
        this.trackCloseEnabled = trackCloseEnabled;
        this.notebookIntegrationEnabled = notebookIntegrationEnabled;
        this.closeTrackWithoutConnectionEnabled = closeTrackWithoutConnectionEnabled;
        this.kickoutEnabled = kickoutEnabled;
        this.unifiedSDPEnabled = unifiedSDPEnabled;
        this.bookmarkEnabled = bookmarkEnabled;
        this.personalConferenceChatIndependencyAllowed = personalConferenceChatIndependencyAllowed;
        this.deviceListenerEnabled = deviceListenerEnabled;
        this.instantConferenceInviteAllowed = instantConferenceInviteAllowed;
        this.hostRejoinEnabled = hostRejoinEnabled;
        this.videoEffectsEnabled = videoEffectsEnabled;
        this.stereoUpstreamEnabled = stereoUpstreamEnabled;
        this.chatSwitchEnabled = chatSwitchEnabled;
        this.smartAudioConferenceEnabled = smartAudioConferenceEnabled;
        this.coHostStartEnabled = coHostStartEnabled;
        this.audioStreamingEnabled = audioStreamingEnabled;
        this.assignAsHostAllowed = assignAsHostAllowed;
        this.eventLogEnabled = eventLogEnabled;
        this.animeSmileyEnabled = animeSmileyEnabled;
        this.recordingAllowed = recordingAllowed;
        this.recordingEnabled = recordingEnabled;
        this.muteUserEnabled = muteUserEnabled;
        this.streamingEnabled = streamingEnabled;
        this.eventNomenclatureEnabled = eventNomenclatureEnabled;
        this.screenShareLayoutEnabled = screenShareLayoutEnabled;
        this.configurationsEnabled = configurationsEnabled;
        this.switchToVideoAllowed = switchToVideoAllowed;
        this.associateResourceEnabled = associateResourceEnabled;
        this.specialReactionsEnabled = specialReactionsEnabled;
        this.whiteBoardAllowed = whiteBoardAllowed;
        this.guestConferenceEnabled = guestConferenceEnabled;
        this.newAudioGridViewEnabled = newAudioGridViewEnabled;
        this.smartConferenceEnabled = smartConferenceEnabled;
        this.secondaryAdminAudioRestrictionEnabled = secondaryAdminAudioRestrictionEnabled;
        this.gridSubscriberEnabled = gridSubscriberEnabled;
        this.gridViewEnabled = gridViewEnabled;
        this.pinUserVideoEnabled = pinUserVideoEnabled;
        this.spotlightEnabled = spotlightEnabled;
        this.lowBandwidthModeEnabled = lowBandwidthModeEnabled;
        this.setAsHostEnabled = setAsHostEnabled;
        this.presentationRequestsEnabled = presentationRequestsEnabled;
        this.muteAllEnabled = muteAllEnabled;
        this.videoEffectsSettingsEnabled = videoEffectsSettingsEnabled;
        this.addDeviceEnabled = addDeviceEnabled;
        this.groupCallFocusModeAllowed = groupCallFocusModeAllowed;
        this.gifsEnabled = gifsEnabled;
        this.statsEnabled = statsEnabled;
        this.activeSpeakerInGridViewEnabled = activeSpeakerInGridViewEnabled;
        this.svcEnabled = svcEnabled;
    }

    /**
     * Returns true only when the other object is a GlobalSettings with all sixty-five flags equal.
     * It compares them in declaration order and returns false at the first mismatch. Example: two
     * instances that differ only in svcEnabled pass every check through
     * activeSpeakerInGridViewEnabled and fail at the final comparison.
     */
    @Override public boolean equals(Object o) {
        // Identity short-circuit: comparing an instance with itself skips all sixty-five field
        // checks.
        if (this == o) return true;
        // instanceof is false for null, so equals(null) returns false here rather than throwing.
        // Because the class is final, any object passing this test is exactly a GlobalSettings, so
        // the cast below cannot fail.
        if (!(o instanceof GlobalSettings)) return false;
        final GlobalSettings other = (GlobalSettings)o;
        // The checks run in field order. That order doesn't affect the result, only how many
        // comparisons run before a mismatch ends the method.
        if (this.stereoDownStreamEnabled != other.stereoDownStreamEnabled) return false;
        if (this.computerAudioEnabled != other.computerAudioEnabled) return false;
        if (this.layoutSwitchEnabled != other.layoutSwitchEnabled) return false;
        if (this.spotlightAudioRestrictionEnabled != other.spotlightAudioRestrictionEnabled) return false;
        if (this.notebookLHSEnabled != other.notebookLHSEnabled) return false;
        if (this.highResolutionEnabled != other.highResolutionEnabled) return false;
        if (this.threadsInConferenceEnabled != other.threadsInConferenceEnabled) return false;
        if (this.personalConfigEnabled != other.personalConfigEnabled) return false;
        if (this.parallelConnectionEnabled != other.parallelConnectionEnabled) return false;
        if (this.coHostEnabled != other.coHostEnabled) return false;
        if (this.downstreamConnectionEnabled != other.downstreamConnectionEnabled) return false;
        if (this.nomenclatureEnabled != other.nomenclatureEnabled) return false;
        if (this.unifiedMixingEnabled != other.unifiedMixingEnabled) return false;
        if (this.bubbleUIEnabled != other.bubbleUIEnabled) return false;
        if (this.defaultGridEnabled != other.defaultGridEnabled) return false;
        if (this.csrcProfilePicEnabled != other.csrcProfilePicEnabled) return false;
        if (this.trackCloseEnabled != other.trackCloseEnabled) return false;
        if (this.notebookIntegrationEnabled != other.notebookIntegrationEnabled) return false;
        if (this.closeTrackWithoutConnectionEnabled != other.closeTrackWithoutConnectionEnabled) return false;
        if (this.kickoutEnabled != other.kickoutEnabled) return false;
        if (this.unifiedSDPEnabled != other.unifiedSDPEnabled) return false;
        if (this.bookmarkEnabled != other.bookmarkEnabled) return false;
        if (this.personalConferenceChatIndependencyAllowed != other.personalConferenceChatIndependencyAllowed) return false;
        if (this.deviceListenerEnabled != other.deviceListenerEnabled) return false;
        if (this.instantConferenceInviteAllowed != other.instantConferenceInviteAllowed) return false;
        if (this.hostRejoinEnabled != other.hostRejoinEnabled) return false;
        if (this.videoEffectsEnabled != other.videoEffectsEnabled) return false;
        if (this.stereoUpstreamEnabled != other.stereoUpstreamEnabled) return false;
        if (this.chatSwitchEnabled != other.chatSwitchEnabled) return false;
        if (this.smartAudioConferenceEnabled != other.smartAudioConferenceEnabled) return false;
        if (this.coHostStartEnabled != other.coHostStartEnabled) return false;
        if (this.audioStreamingEnabled != other.audioStreamingEnabled) return false;
        if (this.assignAsHostAllowed != other.assignAsHostAllowed) return false;
        if (this.eventLogEnabled != other.eventLogEnabled) return false;
        if (this.animeSmileyEnabled != other.animeSmileyEnabled) return false;
        if (this.recordingAllowed != other.recordingAllowed) return false;
        if (this.recordingEnabled != other.recordingEnabled) return false;
        if (this.muteUserEnabled != other.muteUserEnabled) return false;
        if (this.streamingEnabled != other.streamingEnabled) return false;
        if (this.eventNomenclatureEnabled != other.eventNomenclatureEnabled) return false;
        if (this.screenShareLayoutEnabled != other.screenShareLayoutEnabled) return false;
        if (this.configurationsEnabled != other.configurationsEnabled) return false;
        if (this.switchToVideoAllowed != other.switchToVideoAllowed) return false;
        if (this.associateResourceEnabled != other.associateResourceEnabled) return false;
        if (this.specialReactionsEnabled != other.specialReactionsEnabled) return false;
        if (this.whiteBoardAllowed != other.whiteBoardAllowed) return false;
        if (this.guestConferenceEnabled != other.guestConferenceEnabled) return false;
        if (this.newAudioGridViewEnabled != other.newAudioGridViewEnabled) return false;
        if (this.smartConferenceEnabled != other.smartConferenceEnabled) return false;
        if (this.secondaryAdminAudioRestrictionEnabled != other.secondaryAdminAudioRestrictionEnabled) return false;
        if (this.gridSubscriberEnabled != other.gridSubscriberEnabled) return false;
        if (this.gridViewEnabled != other.gridViewEnabled) return false;
        if (this.pinUserVideoEnabled != other.pinUserVideoEnabled) return false;
        if (this.spotlightEnabled != other.spotlightEnabled) return false;
        if (this.lowBandwidthModeEnabled != other.lowBandwidthModeEnabled) return false;
        if (this.setAsHostEnabled != other.setAsHostEnabled) return false;
        if (this.presentationRequestsEnabled != other.presentationRequestsEnabled) return false;
        if (this.muteAllEnabled != other.muteAllEnabled) return false;
        if (this.videoEffectsSettingsEnabled != other.videoEffectsSettingsEnabled) return false;
        if (this.addDeviceEnabled != other.addDeviceEnabled) return false;
        if (this.groupCallFocusModeAllowed != other.groupCallFocusModeAllowed) return false;
        if (this.gifsEnabled != other.gifsEnabled) return false;
        if (this.statsEnabled != other.statsEnabled) return false;
        if (this.activeSpeakerInGridViewEnabled != other.activeSpeakerInGridViewEnabled) return false;
        // The last flag is returned as a comparison rather than tested. Reaching this line means
        // the first sixty-four flags already matched.
        return this.svcEnabled == other.svcEnabled;
    }

    /**
     * Covers every flag that equals compares, so equal instances produce equal hashes, as
     * hash-based collections require. The seed is Boolean.hashCode of the first flag times 31.
     * Boolean.hashCode gives 1231 for true and 1237 for false, so the seed is 38161 when
     * stereoDownStreamEnabled is true and 38347 when it is false. The fields never change, so an
     * instance's hash stays the same for its lifetime.
     */
    @Override public int hashCode() {
        // Each flag but the last is folded in through the shared hash step; the last is added directly.
        int result = Boolean.hashCode(stereoDownStreamEnabled) * 31;
        // BooleanHasher.accumulate takes the running value and one flag and returns the next
        // running value. Each line's output feeds the next, so every flag from here to
        // activeSpeakerInGridViewEnabled passes through a chain that starts from the seed.
        result = BooleanHasher.accumulate(result, computerAudioEnabled);
        result = BooleanHasher.accumulate(result, layoutSwitchEnabled);
        result = BooleanHasher.accumulate(result, spotlightAudioRestrictionEnabled);
        result = BooleanHasher.accumulate(result, notebookLHSEnabled);
        result = BooleanHasher.accumulate(result, highResolutionEnabled);
        result = BooleanHasher.accumulate(result, threadsInConferenceEnabled);
        result = BooleanHasher.accumulate(result, personalConfigEnabled);
        result = BooleanHasher.accumulate(result, parallelConnectionEnabled);
        result = BooleanHasher.accumulate(result, coHostEnabled);
        result = BooleanHasher.accumulate(result, downstreamConnectionEnabled);
        result = BooleanHasher.accumulate(result, nomenclatureEnabled);
        result = BooleanHasher.accumulate(result, unifiedMixingEnabled);
        result = BooleanHasher.accumulate(result, bubbleUIEnabled);
        result = BooleanHasher.accumulate(result, defaultGridEnabled);
        result = BooleanHasher.accumulate(result, csrcProfilePicEnabled);
        result = BooleanHasher.accumulate(result, trackCloseEnabled);
        result = BooleanHasher.accumulate(result, notebookIntegrationEnabled);
        result = BooleanHasher.accumulate(result, closeTrackWithoutConnectionEnabled);
        result = BooleanHasher.accumulate(result, kickoutEnabled);
        result = BooleanHasher.accumulate(result, unifiedSDPEnabled);
        result = BooleanHasher.accumulate(result, bookmarkEnabled);
        result = BooleanHasher.accumulate(result, personalConferenceChatIndependencyAllowed);
        result = BooleanHasher.accumulate(result, deviceListenerEnabled);
        result = BooleanHasher.accumulate(result, instantConferenceInviteAllowed);
        result = BooleanHasher.accumulate(result, hostRejoinEnabled);
        result = BooleanHasher.accumulate(result, videoEffectsEnabled);
        result = BooleanHasher.accumulate(result, stereoUpstreamEnabled);
        result = BooleanHasher.accumulate(result, chatSwitchEnabled);
        result = BooleanHasher.accumulate(result, smartAudioConferenceEnabled);
        result = BooleanHasher.accumulate(result, coHostStartEnabled);
        result = BooleanHasher.accumulate(result, audioStreamingEnabled);
        // Flags keep the same position in this chain as in the field list. A new flag belongs here
        // in that order so the hash and equals keep covering the same set.
        result = BooleanHasher.accumulate(result, assignAsHostAllowed);
        result = BooleanHasher.accumulate(result, eventLogEnabled);
        result = BooleanHasher.accumulate(result, animeSmileyEnabled);
        result = BooleanHasher.accumulate(result, recordingAllowed);
        result = BooleanHasher.accumulate(result, recordingEnabled);
        result = BooleanHasher.accumulate(result, muteUserEnabled);
        result = BooleanHasher.accumulate(result, streamingEnabled);
        result = BooleanHasher.accumulate(result, eventNomenclatureEnabled);
        result = BooleanHasher.accumulate(result, screenShareLayoutEnabled);
        result = BooleanHasher.accumulate(result, configurationsEnabled);
        result = BooleanHasher.accumulate(result, switchToVideoAllowed);
        result = BooleanHasher.accumulate(result, associateResourceEnabled);
        result = BooleanHasher.accumulate(result, specialReactionsEnabled);
        result = BooleanHasher.accumulate(result, whiteBoardAllowed);
        result = BooleanHasher.accumulate(result, guestConferenceEnabled);
        result = BooleanHasher.accumulate(result, newAudioGridViewEnabled);
        result = BooleanHasher.accumulate(result, smartConferenceEnabled);
        result = BooleanHasher.accumulate(result, secondaryAdminAudioRestrictionEnabled);
        result = BooleanHasher.accumulate(result, gridSubscriberEnabled);
        result = BooleanHasher.accumulate(result, gridViewEnabled);
        result = BooleanHasher.accumulate(result, pinUserVideoEnabled);
        result = BooleanHasher.accumulate(result, spotlightEnabled);
        result = BooleanHasher.accumulate(result, lowBandwidthModeEnabled);
        result = BooleanHasher.accumulate(result, setAsHostEnabled);
        result = BooleanHasher.accumulate(result, presentationRequestsEnabled);
        result = BooleanHasher.accumulate(result, muteAllEnabled);
        result = BooleanHasher.accumulate(result, videoEffectsSettingsEnabled);
        result = BooleanHasher.accumulate(result, addDeviceEnabled);
        result = BooleanHasher.accumulate(result, groupCallFocusModeAllowed);
        result = BooleanHasher.accumulate(result, gifsEnabled);
        result = BooleanHasher.accumulate(result, statsEnabled);
        // Last flag to pass through accumulate; at this point the running value still excludes
        // svcEnabled.
        result = BooleanHasher.accumulate(result, activeSpeakerInGridViewEnabled);
        // svcEnabled is added with no multiplier: true adds 1231 and false adds 1237. Two
        // instances that differ only in this flag therefore get hashes exactly 6 apart, and Java
        // int addition wraps on overflow, which keeps that gap modulo 2^32.
        return Boolean.hashCode(svcEnabled) + result;
    }

    /**
     * Builds one line naming the class and then every flag in declaration order, such as
     * "GlobalSettings(isStereoDownStreamEnabled=true, isComputerAudioEnabled=false, ...,
     * isSVCEnabled=false)". Each label is the field name with an "is" prefix and a capital first
     * letter. Two differ in case: csrcProfilePicEnabled prints as isCSRCProfilePicEnabled and
     * svcEnabled as isSVCEnabled. Anything that reads this text must match the labels, not the
     * field names.
     */
    @Override public String toString() {
        // The whole result comes from a single concatenation expression, with each boolean
        // rendered as true or false. A new flag needs both its label and the ", " separator, and
        // the closing parenthesis must stay after the last flag.
        return "GlobalSettings("
                + "isStereoDownStreamEnabled=" + stereoDownStreamEnabled + ", "
                + "isComputerAudioEnabled=" + computerAudioEnabled + ", "
                + "isLayoutSwitchEnabled=" + layoutSwitchEnabled + ", "
                + "isSpotlightAudioRestrictionEnabled=" + spotlightAudioRestrictionEnabled + ", "
                + "isNotebookLHSEnabled=" + notebookLHSEnabled + ", "
                + "isHighResolutionEnabled=" + highResolutionEnabled + ", "
                + "isThreadsInConferenceEnabled=" + threadsInConferenceEnabled + ", "
                + "isPersonalConfigEnabled=" + personalConfigEnabled + ", "
                + "isParallelConnectionEnabled=" + parallelConnectionEnabled + ", "
                + "isCoHostEnabled=" + coHostEnabled + ", "
                + "isDownstreamConnectionEnabled=" + downstreamConnectionEnabled + ", "
                + "isNomenclatureEnabled=" + nomenclatureEnabled + ", "
                + "isUnifiedMixingEnabled=" + unifiedMixingEnabled + ", "
                + "isBubbleUIEnabled=" + bubbleUIEnabled + ", "
                + "isDefaultGridEnabled=" + defaultGridEnabled + ", "
                + "isCSRCProfilePicEnabled=" + csrcProfilePicEnabled + ", "
                + "isTrackCloseEnabled=" + trackCloseEnabled + ", "
                + "isNotebookIntegrationEnabled=" + notebookIntegrationEnabled + ", "
                + "isCloseTrackWithoutConnectionEnabled=" + closeTrackWithoutConnectionEnabled + ", "
                + "isKickoutEnabled=" + kickoutEnabled + ", "
                + "isUnifiedSDPEnabled=" + unifiedSDPEnabled + ", "
                + "isBookmarkEnabled=" + bookmarkEnabled + ", "
                + "isPersonalConferenceChatIndependencyAllowed=" + personalConferenceChatIndependencyAllowed + ", "
                + "isDeviceListenerEnabled=" + deviceListenerEnabled + ", "
                + "isInstantConferenceInviteAllowed=" + instantConferenceInviteAllowed + ", "
                + "isHostRejoinEnabled=" + hostRejoinEnabled + ", "
                + "isVideoEffectsEnabled=" + videoEffectsEnabled + ", "
                + "isStereoUpstreamEnabled=" + stereoUpstreamEnabled + ", "
                + "isChatSwitchEnabled=" + chatSwitchEnabled + ", "
                + "isSmartAudioConferenceEnabled=" + smartAudioConferenceEnabled + ", "
                + "isCoHostStartEnabled=" + coHostStartEnabled + ", "
                + "isAudioStreamingEnabled=" + audioStreamingEnabled + ", "
                + "isAssignAsHostAllowed=" + assignAsHostAllowed + ", "
                + "isEventLogEnabled=" + eventLogEnabled + ", "
                + "isAnimeSmileyEnabled=" + animeSmileyEnabled + ", "
                + "isRecordingAllowed=" + recordingAllowed + ", "
                + "isRecordingEnabled=" + recordingEnabled + ", "
                + "isMuteUserEnabled=" + muteUserEnabled + ", "
                + "isStreamingEnabled=" + streamingEnabled + ", "
                + "isEventNomenclatureEnabled=" + eventNomenclatureEnabled + ", "
                + "isScreenShareLayoutEnabled=" + screenShareLayoutEnabled + ", "
                + "isConfigurationsEnabled=" + configurationsEnabled + ", "
                + "isSwitchToVideoAllowed=" + switchToVideoAllowed + ", "
                + "isAssociateResourceEnabled=" + associateResourceEnabled + ", "
                + "isSpecialReactionsEnabled=" + specialReactionsEnabled + ", "
                + "isWhiteBoardAllowed=" + whiteBoardAllowed + ", "
                + "isGuestConferenceEnabled=" + guestConferenceEnabled + ", "
                + "isNewAudioGridViewEnabled=" + newAudioGridViewEnabled + ", "
                + "isSmartConferenceEnabled=" + smartConferenceEnabled + ", "
                + "isSecondaryAdminAudioRestrictionEnabled=" + secondaryAdminAudioRestrictionEnabled + ", "
                + "isGridSubscriberEnabled=" + gridSubscriberEnabled + ", "
                + "isGridViewEnabled=" + gridViewEnabled + ", "
                + "isPinUserVideoEnabled=" + pinUserVideoEnabled + ", "
                + "isSpotlightEnabled=" + spotlightEnabled + ", "
                + "isLowBandwidthModeEnabled=" + lowBandwidthModeEnabled + ", "
                + "isSetAsHostEnabled=" + setAsHostEnabled + ", "
                + "isPresentationRequestsEnabled=" + presentationRequestsEnabled + ", "
                + "isMuteAllEnabled=" + muteAllEnabled + ", "
                + "isVideoEffectsSettingsEnabled=" + videoEffectsSettingsEnabled + ", "
                + "isAddDeviceEnabled=" + addDeviceEnabled + ", "
                + "isGroupCallFocusModeAllowed=" + groupCallFocusModeAllowed + ", "
                + "isGifsEnabled=" + gifsEnabled + ", "
                + "isStatsEnabled=" + statsEnabled + ", "
                + "isActiveSpeakerInGridViewEnabled=" + activeSpeakerInGridViewEnabled + ", "
                + "isSVCEnabled=" + svcEnabled + ")";
    }

    // The names the meetings client reads three of the flags by.
    public final boolean getLayoutControlEnabled() {
        // Returns layoutSwitchEnabled under the layout-control name with no added logic, so the
        // accessor and the field always report the same value.
        return layoutSwitchEnabled;
    }

    public final boolean getGridAllowed() {
        // Returns gridViewEnabled only. gridSubscriberEnabled, defaultGridEnabled,
        // newAudioGridViewEnabled and activeSpeakerInGridViewEnabled play no part in this result.
        return gridViewEnabled;
    }

    public final boolean getVideoEnabledAtConference() {
        // Returns switchToVideoAllowed only. No other video-related flag, such as
        // videoEffectsEnabled or pinUserVideoEnabled, affects what this accessor reports.
        return switchToVideoAllowed;
    }
}
