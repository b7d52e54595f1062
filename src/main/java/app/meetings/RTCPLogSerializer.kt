@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

/*
 * Converts RtcpLog to and from a seven-element structure for kotlinx.serialization. The descriptor
 * fixes each element's serial name and index. serialize writes the elements in index order, and
 * deserialize reads them in whatever order the decoder reports and then rebuilds the object.
 * childSerializers lists one serializer per index in the same order. All three must agree on
 * positions: elements 0–4 are required and 5 and 6 may be null.
 */
package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object RTCPLogSerializer : GeneratedSerializer<RtcpLog> {
	/**
	 * Serial names differ from property names (actionid for actionId, ctime for createdTime,
	 * addinfo2 for additionalInfo2). The false argument marks each element as not optional.
	 */
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.logging.RTCPLog", this, 7).apply {
			
		addElement("actionid", false)
		
		addElement("subcategory", false)
		
		addElement("sessionid", false)
		
		addElement("message", false)
		
		addElement("ctime", false)
		
		addElement("addinfo2", false)
		
		addElement("addinfo3", false)
		}
	
	override fun deserialize(decoder: Decoder): RtcpLog {
		val compositeDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
		var index: Int
		var _actionId: Long? = null
		var _subCategory: ConnectionState? = null
		var _sessionId: String? = null
		var _message: ConnectionStage? = null
		var _createdTime: Long? = null
		var _additionalInfo2: SignalType? = null
		var _additionalInfo3: InlineStringValue? = null
		
		loop@ while (true) {
		// decodeElementIndex returns the index of the next element present in the input, or
		// DECODE_DONE when there are none left. Elements may therefore arrive out of order, and
		// any of them may be absent.
		if (compositeDecoder.decodeElementIndex(descriptor).also { index = it }==CompositeDecoder.DECODE_DONE) { break@loop }
			
		when (index) {
			0 -> _actionId = compositeDecoder.decodeLongElement(descriptor, index)
			
			// Passing the value read so far lets the decoder merge it if the key repeats. A
			// repeated Long or String element is simply overwritten.
			1 -> _subCategory = compositeDecoder.decodeSerializableElement(descriptor, index, RtcLogEnumSerializer, _subCategory) as ConnectionState
			
			2 -> _sessionId = compositeDecoder.decodeStringElement(descriptor, index)
			
			3 -> _message = compositeDecoder.decodeSerializableElement(descriptor, index, RtcLogEnumSerializer, _message) as ConnectionStage
			
			4 -> _createdTime = compositeDecoder.decodeLongElement(descriptor, index)
			
			5 -> _additionalInfo2 = compositeDecoder.decodeNullableSerializableElement(descriptor, index, AdditionalInfo2Serializer, _additionalInfo2)
			
			6 -> _additionalInfo3 = compositeDecoder.decodeNullableSerializableElement(descriptor, index, AdditionalInfo3Serializer, _additionalInfo3)
			
			else -> throw UnknownFieldException(index)
			}
		}
		
		// The decoder must close the structure only after the loop has consumed every element.
		compositeDecoder.endStructure(descriptor)
		
		
		// If any of elements 0–4 was absent, its local is still null and the !! throws. Elements 5
		// and 6 stay null when absent.
		return RtcpLog(
			actionId = _actionId!!,
			subCategory = _subCategory!!,
			sessionId = _sessionId!!,
			message = _message!!,
			createdTime = _createdTime!!,
			additionalInfo2 = _additionalInfo2,
			additionalInfo3 = _additionalInfo3)
	}
	
	/**
	 * Entries follow descriptor indexes, so index 3 maps to RtcLogEnumSerializer. Indexes 5 and 6
	 * are wrapped in nullable.
	 */
	override fun childSerializers(): Array<KSerializer<*>> =
			arrayOf(Long.serializer(), RtcLogEnumSerializer, String.serializer(), RtcLogEnumSerializer, Long.serializer(), AdditionalInfo2Serializer.nullable, AdditionalInfo3Serializer.nullable)
	
	override fun serialize(encoder: Encoder, value: RtcpLog) {
		val compositeEncoder: CompositeEncoder = encoder.beginStructure(descriptor)
		
		
		compositeEncoder.encodeLongElement(descriptor, 0, value.actionId)
		
		compositeEncoder.encodeSerializableElement(descriptor, 1, RtcLogEnumSerializer, value.subCategory)
		
		compositeEncoder.encodeStringElement(descriptor, 2, value.sessionId)
		
		compositeEncoder.encodeSerializableElement(descriptor, 3, RtcLogEnumSerializer, value.message)
		
		compositeEncoder.encodeLongElement(descriptor, 4, value.createdTime)
		
		compositeEncoder.encodeNullableSerializableElement(descriptor, 5, AdditionalInfo2Serializer, value.additionalInfo2)
		
		compositeEncoder.encodeNullableSerializableElement(descriptor, 6, AdditionalInfo3Serializer, value.additionalInfo3)
		compositeEncoder.endStructure(descriptor)
	}
}
