/*
 * Reads and writes CancelActionPayload as a five-element structure under a fixed serial name:
 * conferenceId, messageTime, module, cancelledUserId and actionid, all nullable. deserialize loops
 * over the element indices the decoder yields and stores each value. Each read also sets one bit
 * in a presence mask, and the mask and values then go to the CancelActionPayload constructor.
 * serialize writes all five elements in index order, nulls included, and childSerializers lists
 * the element serializers in that same order.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

internal object HandleCancelledSpeakerRequestResponseSerializer : GeneratedSerializer<CancelActionPayload> {
    /**
     * The element count 5 must match the five addElement calls below and the five index cases in
     * deserialize.
     */
    override val descriptor: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleCancelledSpeakerRequestResponse",
        HandleCancelledSpeakerRequestResponseSerializer, 5)
    init {
        // The order of these calls fixes each name's index: conferenceId is 0, matching case 0 in
        // deserialize and the first write in serialize.
        descriptor.addElement("conferenceId", false)
        descriptor.addElement("messageTime", false)
        descriptor.addElement("module", false)
        descriptor.addElement("cancelledUserId", false)
        descriptor.addElement("actionid", false)
    }

    override fun deserialize(decoder: Decoder): CancelActionPayload {
        var input: CompositeDecoder = decoder.beginStructure(descriptor)
        // Bit n is set when element n is read. For example, reading only conferenceId and module
        // gives 0x1 or 0x4 = 0x5.
        var flag: Int = 0
        var obj: Long? = null
        var obj2: String? = null
        var obj3: String? = null
        var obj4: String? = null
        var obj5: String? = null
        var z: Boolean = true
        while (z) {
            var decodeElementIndex: Int = input.decodeElementIndex(descriptor)
            // -1 is the decoder's signal that no elements remain, which ends the loop.
            if (decodeElementIndex == -1) {
                z = false
            } else if (decodeElementIndex == 0) {
                obj5 = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, obj5)
                flag = flag or 0x1
            } else if (decodeElementIndex == 1) {
                obj = input.decodeNullableSerializableElement(descriptor, 1, LongSerializer, obj)
                flag = flag or 0x2
            } else if (decodeElementIndex == 2) {
                obj2 = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer, obj2)
                flag = flag or 0x4
            } else if (decodeElementIndex == 3) {
                obj3 = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer, obj3)
                flag = flag or 0x8
            } else if (decodeElementIndex == 4) {
                obj4 = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer, obj4)
                flag = flag or 0x10
            } else {
                // Any index outside 0..4 aborts decoding with UnknownFieldException.
                throw UnknownFieldException(decodeElementIndex)
            }
        }
        input.endStructure(descriptor)
        // Arguments go mask, messageTime, conferenceId, module, cancelledUserId, actionId, so
        // messageTime comes before conferenceId, unlike the element indices. This call must stay
        // in step with the constructor's parameter order.
        return CancelActionPayload(flag, obj, obj5, obj2, obj3, obj4)
    }

    /**
     * Order matches the element indices: index 1 is the nullable Long for messageTime, and the
     * other four are nullable Strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        var obj: KSerializer<*> = StringSerializer.nullable
        return arrayOf(obj,
            LongSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable)
    }

    override fun serialize(encoder: Encoder, `value`: CancelActionPayload) {
        var output: CompositeEncoder = encoder.beginStructure(descriptor)
        // The local copies all refer to the same descriptor. Each write passes the index that its
        // name received in init.
        var descriptor: SerialDescriptor = descriptor
        output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, `value`.conferenceId)
        var descriptor2: SerialDescriptor = descriptor

        output.encodeNullableSerializableElement(descriptor2, 1, LongSerializer, `value`.messageTime);
        var descriptor3: SerialDescriptor = descriptor

        output.encodeNullableSerializableElement(descriptor3, 2, StringSerializer, `value`.module);
        var descriptor4: SerialDescriptor = descriptor

        output.encodeNullableSerializableElement(descriptor4, 3, StringSerializer, `value`.cancelledUserId);
        var descriptor5: SerialDescriptor = descriptor

        output.encodeNullableSerializableElement(descriptor5, 4, StringSerializer, `value`.actionId);
        output.endStructure(descriptor)
    }
}
