/*
 * Decoding reads each element by index into a flag array and sets its presence bit in three
 * integer masks. It then passes the masks and all flags to the MeetingFeatures constructor.
 * Encoding reads the flags back through component1 to component65. The position in [names] fixes
 * the descriptor index, the constructor argument and the componentN, so the three orders must stay
 * aligned.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * The client token response's global settings (MeetingFeatures): 65 optional boolean flags, keyed by their field
 * names, in the constructor's order. Bit i of the masks (32 a mask) marks flag i as present; absent flags are false.
 */
object GlobalSettingsSerializer : GeneratedSerializer<MeetingFeatures> {
    /**
     * The array index is the element index. A new flag needs an entry here plus a matching value
     * in deserialize and in serialize, at the same position in each.
     */
    private val names = arrayOf(
        "isStereoDownStreamEnabled", "isComputerAudioEnabled", "isLayoutSwitchEnabled",
        "isSpotlightAudioRestrictionEnabled", "isNotebookLHSEnabled", "isHighResolutionEnabled",
        "isThreadsInConferenceEnabled", "isPersonalConfigEnabled", "isParallelConnectionEnabled", "isCoHostEnabled",
        "isDownstreamConnectionEnabled", "isNomenclatureEnabled", "isUnifiedMixingEnabled", "isBubbleUIEnabled",
        "isDefaultGridViewEnabled", "isReservedFlagEnabled", "isTrackCloseEnabled", "isNotebookIntegrationEnabled",
        "isCloseTrackWithoutConnectionEnabled", "isKickoutEnabled", "isUnifiedSDPEnabled", "isBookmarkEnabled",
        "isPersonalConferenceChatIndependencyAllowed", "isDeviceListenerEnabled",
        "isInstantConferenceInviteAllowed", "isHostRejoinEnabled", "isVideoEffectsEnabled",
        "isStereoUpstreamEnabled", "isChatSwitchEnabled", "isSmartAudioConferenceEnabled", "isCoHostStartEnabled",
        "isAudioStreamingEnabled", "isAssignAsHostAllowed", "isEventLogEnabled", "isAnimeSmileyEnabled",
        "isRecordingAllowed", "isRecordingEnabled", "isMuteUserEnabled", "isStreamingEnabled",
        "isEventNomenclatureEnabled", "isScreenShareLayoutEnabled", "isConfigurationsEnabled",
        "isSwitchToVideoAllowed", "isAssociateResourceEnabled", "isSpecialReactionsEnabled", "isWhiteBoardAllowed",
        "isGuestConferenceEnabled", "isNewAudioGridViewEnabled", "isSmartConferenceEnabled",
        "isSecondaryAdminAudioRestrictionEnabled", "isGridSubscriberEnabled", "isGridViewEnabled",
        "isPinUserVideoEnabled", "isSpotlightEnabled", "isLowBandwidthModeEnabled", "isSetAsHostEnabled",
        "isPresentationRequestsEnabled", "isMuteAllEnabled", "isVideoEffectsSettingsEnabled", "isAddDeviceEnabled",
        "isGroupCallFocusModeAllowed", "isGifsEnabled", "isStatsEnabled", "isActiveSpeakerInGridViewEnabled",
        "isSVCEnabled"
    )

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.meetings.MeetingFeatures", this, names.size).apply {
            // Each element is marked optional, so a decoder accepts input that lacks any of these
            // keys.
            names.forEach { addElement(it, true) }
        }

    /**
     * Every element is a plain Boolean, one serializer per name.
     */
    override fun childSerializers(): Array<KSerializer<*>> = Array(names.size) { BooleanSerializer }

    override fun deserialize(decoder: Decoder): MeetingFeatures {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // The three masks hold up to 96 bits. Index 40 sets bit 8 of m[1], and index 64 sets bit 0
        // of m[2].
        val m = IntArray(3)
        // All flags start false, so any key missing from the input stays false with its mask bit
        // clear.
        val v = BooleanArray(names.size)
        while (true) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            // -1 is the decoder's DECODE_DONE signal, meaning no elements remain.
            if (index == -1) break
            // Any index outside the flag array throws, including the decoder's negative code for
            // an unrecognised name.
            if (index !in v.indices) throw UnknownFieldException(index)
            // If a key appears twice, the later value overwrites the earlier one, and the mask bit
            // is simply set again.
            v[index] = compositeDecoder.decodeBooleanElement(descriptor, index)
            m[index / 32] = m[index / 32] or (1 shl (index % 32))
        }
        compositeDecoder.endStructure(descriptor)
        // The masks come first, m[0] before m[1] and m[2], followed by the flags in index order.
        return MeetingFeatures(
            m[0], m[1], m[2], v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12],
            v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24], v[25], v[26], v[27],
            v[28], v[29], v[30], v[31], v[32], v[33], v[34], v[35], v[36], v[37], v[38], v[39], v[40], v[41], v[42],
            v[43], v[44], v[45], v[46], v[47], v[48], v[49], v[50], v[51], v[52], v[53], v[54], v[55], v[56], v[57],
            v[58], v[59], v[60], v[61], v[62], v[63], v[64]
        )
    }

    override fun serialize(encoder: Encoder, value: MeetingFeatures) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // componentN must be the flag at names[N-1] for the written keys to match what deserialize
        // reads.
        val v = booleanArrayOf(
            value.component1(), value.component2(), value.component3(), value.component4(), value.component5(),
            value.component6(), value.component7(), value.component8(), value.component9(), value.component10(),
            value.component11(), value.component12(), value.component13(), value.component14(), value.component15(),
            value.component16(), value.component17(), value.component18(), value.component19(), value.component20(),
            value.component21(), value.component22(), value.component23(), value.component24(), value.component25(),
            value.component26(), value.component27(), value.component28(), value.component29(), value.component30(),
            value.component31(), value.component32(), value.component33(), value.component34(), value.component35(),
            value.component36(), value.component37(), value.component38(), value.component39(), value.component40(),
            value.component41(), value.component42(), value.component43(), value.component44(), value.component45(),
            value.component46(), value.component47(), value.component48(), value.component49(), value.component50(),
            value.component51(), value.component52(), value.component53(), value.component54(), value.component55(),
            value.component56(), value.component57(), value.component58(), value.component59(), value.component60(),
            value.component61(), value.component62(), value.component63(), value.component64(), value.component65()
        )
        // A true flag is always written. A false flag is written only when the encoder asks for
        // defaults; otherwise it is omitted and decodes back as false.
        v.forEachIndexed { index, flag ->
            if (compositeEncoder.shouldEncodeElementDefault(descriptor, index) || flag) {
                compositeEncoder.encodeBooleanElement(descriptor, index, flag)
            }
        }
        // The structure is closed only after every flag has been considered.
        compositeEncoder.endStructure(descriptor)
    }
}
