/*
 * Converts a ConferenceMember to and from the nine-field member structure of an offer SDP response
 * with kotlinx.serialization, written by hand in the shape the plugin generates. The descriptor
 * fixes each element's index and name; serialize and deserialize use those indices, and
 * childSerializers lists the element serializers in the same order. Every element is nullable, but
 * only hasRequestedToSpeak may be absent, and it then defaults to false.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
internal object MembersResponseSerializer : GeneratedSerializer<ConferenceMember> {
	/**
	 * The serial name and element order form the wire contract: index i here must match index i in
	 * serialize, deserialize and childSerializers. The second argument marks an element optional.
	 */
	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleOfferSDPResponse.MembersResponse", this, 9).apply {
		addElement("zuid", false)
		addElement("name", false)
		addElement("memberType", false)
		addElement("hasRequestedToSpeak", true)
		addElement("audio", false)
		addElement("video", false)
		addElement("hold", false)
		addElement("firstJoinedTime", false)
		addElement("joinedTime", false)
	}

	override fun serialize(encoder: Encoder, value: ConferenceMember) {
		val hasRequestedToSpeak = value.hasRequestedToSpeak
		val descriptor = this.descriptor
		val output = encoder.beginStructure(descriptor)
		output.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.id)
		output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.name)
		output.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.memberType)
		// hasRequestedToSpeak is left out when it is false unless the format encodes defaults;
		// null is not equal to false, so a null value is still written.
		if (output.shouldEncodeElementDefault(descriptor, 3) || hasRequestedToSpeak != false) {
			output.encodeNullableSerializableElement(descriptor, 3, Boolean.serializer(), hasRequestedToSpeak)
		}
		output.encodeNullableSerializableElement(descriptor, 4, MemberAudioResponseSerializer, value.audio)
		output.encodeNullableSerializableElement(descriptor, 5, MemberVideoResponseSerializer, value.video)
		output.encodeNullableSerializableElement(descriptor, 6, MemberHoldResponseSerializer, value.hold)
		output.encodeNullableSerializableElement(descriptor, 7, Long.serializer(), value.firstJoinedTime)
		output.encodeNullableSerializableElement(descriptor, 8, Long.serializer(), value.joinedTime)
		output.endStructure(descriptor)
	}

	override fun deserialize(decoder: Decoder): ConferenceMember {
		val descriptor = this.descriptor
		val input = decoder.beginStructure(descriptor)
		var zuid: String? = null
		var name: String? = null
		var memberType: String? = null
		var hasRequestedToSpeak: Boolean? = null
		var audio: MuteRestriction? = null
		var video: MuteState2? = null
		var hold: StatusPayload? = null
		var firstJoinedTime: Long? = null
		var joinedTime: Long? = null
		var done = false
		// Decoding element i sets bit i. For example, zuid (bit 0 = 1) plus hold (bit 6 = 64)
		// gives 65, and all nine give 511. The mask is checked against the required elements after the loop.
		var seenMask = 0
		do {
			// -1 is CompositeDecoder.DECODE_DONE. Formats may deliver elements in any order, and
			// an unknown index throws UnknownFieldException.
			val index = input.decodeElementIndex(descriptor)
			when (index) {
				-1 -> {
					done = true
				}

				0 -> {
					// The earlier value is passed as the previous value, so a repeated key ends
					// with the later one.
					zuid = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), zuid)
					seenMask = seenMask or 1
				}

				1 -> {
					name = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), name)
					seenMask = seenMask or 2
				}

				2 -> {
					memberType = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), memberType)
					seenMask = seenMask or 4
				}

				3 -> {
					hasRequestedToSpeak = input.decodeNullableSerializableElement(descriptor, 3, Boolean.serializer(), hasRequestedToSpeak)
					seenMask = seenMask or 8
				}

				4 -> {
					audio = input.decodeNullableSerializableElement(descriptor, 4, MemberAudioResponseSerializer, audio)
					seenMask = seenMask or 16
				}

				5 -> {
					video = input.decodeNullableSerializableElement(descriptor, 5, MemberVideoResponseSerializer, video)
					seenMask = seenMask or 32
				}

				6 -> {
					hold = input.decodeNullableSerializableElement(descriptor, 6, MemberHoldResponseSerializer, hold)
					seenMask = seenMask or 64
				}

				7 -> {
					firstJoinedTime = input.decodeNullableSerializableElement(descriptor, 7, Long.serializer(), firstJoinedTime)
					seenMask = seenMask or 128
				}

				8 -> {
					joinedTime = input.decodeNullableSerializableElement(descriptor, 8, Long.serializer(), joinedTime)
					seenMask = seenMask or 256
				}

				else -> throw UnknownFieldException(index)
			}
		} while (!done)
		input.endStructure(descriptor)
		// 503 is 511 minus bit 3, so every element except hasRequestedToSpeak is required.
		// Example: a payload lacking joinedTime gives 247, and 247 and 503 is 247, so decoding
		// fails and reports the missing field.
		if ((seenMask and 503) != 503) throwMissingFieldException(seenMask, 503, descriptor)
		// Only an absent hasRequestedToSpeak becomes false; an explicit null stays null.
		if ((seenMask and 8) == 0) hasRequestedToSpeak = false
		// Arguments follow element order, so zuid becomes the member's id, the field serialize
		// writes back as zuid.
		return ConferenceMember(zuid, name, memberType, hasRequestedToSpeak, audio, video, hold, firstJoinedTime, joinedTime)
	}

	/**
	 * Each element is wrapped in nullable, matching the nullable encode and decode calls.
	 */
	override fun childSerializers(): Array<KSerializer<*>> {
		return arrayOf(
			String.serializer().nullable,
			String.serializer().nullable,
			String.serializer().nullable,
			Boolean.serializer().nullable,
			MemberAudioResponseSerializer.nullable,
			MemberVideoResponseSerializer.nullable,
			MemberHoldResponseSerializer.nullable,
			Long.serializer().nullable,
			Long.serializer().nullable
		)
	}
}
