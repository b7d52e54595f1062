/*
 * Converts HandleReactionsResponse to and from a flat structure of eighteen nullable string
 * elements, from pcount at index 0 to msguid at index 17. The descriptor fixes each element's
 * serial name and index, and childSerializers gives one String serializer per index. Deserialize
 * maps each index the decoder reports onto a local and then into the constructor, and serialize
 * writes the properties back under the same indices. Because every piece addresses elements by
 * position, adding, removing or reordering an element means changing all of them in step, along
 * with the response constructor's parameter order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

/**
 * GeneratedSerializer belongs to the library's internal API, so implementing it needs this opt-in;
 * being internal, the object can be referenced directly only within its module.
 */
@OptIn(InternalSerializationApi::class)
internal object HandleReactionsResponseSerializer : GeneratedSerializer<HandleReactionsResponse> {
    /**
     * The element names, such as pcount or addinfo, are the keys a format reads and writes,
     * independent of the Kotlin property names used in serialize.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleReactionsResponse"
    ) {
        // Declaration order defines the indices: pcount is 0 and each following line is one
        // higher, ending with msguid at 17.
        element("pcount", String.serializer().nullable.descriptor, isOptional = false)
        element("sender", String.serializer().nullable.descriptor, isOptional = false)
        element("uname", String.serializer().nullable.descriptor, isOptional = false)
        element("type", String.serializer().nullable.descriptor, isOptional = false)
        element("msg", String.serializer().nullable.descriptor, isOptional = false)
        element("ctype", String.serializer().nullable.descriptor, isOptional = false)
        // time is declared as a nullable String like every other element, so this serializer does
        // no numeric conversion.
        element("time", String.serializer().nullable.descriptor, isOptional = false)
        element("addinfo", String.serializer().nullable.descriptor, isOptional = false)
        element("zuid", String.serializer().nullable.descriptor, isOptional = false)
        element("prd", String.serializer().nullable.descriptor, isOptional = false)
        element("dname", String.serializer().nullable.descriptor, isOptional = false)
        element("customgroup", String.serializer().nullable.descriptor, isOptional = false)
        element("nname", String.serializer().nullable.descriptor, isOptional = false)
        element("chid", String.serializer().nullable.descriptor, isOptional = false)
        element("wmsid", String.serializer().nullable.descriptor, isOptional = false)
        element("config", String.serializer().nullable.descriptor, isOptional = false)
        element("title", String.serializer().nullable.descriptor, isOptional = false)
        // With eighteen elements, every presence bit fits in an Int; the highest, msguid at index
        // 17, has bit value 131072.
        element("msguid", String.serializer().nullable.descriptor, isOptional = false)
    }

    /**
     * Position i must hold the serializer for descriptor element i; since all eighteen are
     * nullable Strings, only the count of entries has to match.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable
        )
    }

    /**
     * Asks the decoder which element comes next until it reports -1
     * (CompositeDecoder.DECODE_DONE), so keys may arrive in any order and absent ones keep their
     * null default. This method does not itself reject a missing element, even though each one is
     * declared non-optional.
     */
    public override fun deserialize(decoder: Decoder): HandleReactionsResponse {
        // Example: a message carrying only pcount (0), msg (4) and msguid (17) yields 1 + 16 +
        // 131072 = 131089, and all eighteen present yield 262143.
        var mask: Int = 0
        // Cleared only by the -1 index, which is what ends the loop.
        var reading: Boolean = true

        var pcount: String? = null
        var sender: String? = null
        var uname: String? = null
        var type: String? = null
        var msg: String? = null
        var ctype: String? = null
        var time: String? = null
        var addinfo: String? = null
        var zuid: String? = null
        var prd: String? = null
        var dname: String? = null
        var customgroup: String? = null
        var nname: String? = null
        var chid: String? = null
        var wmsid: String? = null
        var config: String? = null
        var title: String? = null
        var msguid: String? = null
        val desc: SerialDescriptor = descriptor
        // Every element call below and endStructure reuse this same descriptor, so indices are
        // always read against the declared eighteen elements.
        val structure: CompositeDecoder = decoder.beginStructure(desc)
        while (reading) {
            // Any index other than -1 and 0..17 throws UnknownFieldException before the mask is
            // touched, so the shift never sees it.
            val index: Int = structure.decodeElementIndex(desc)
            when (index) {
                -1 -> {
                    reading = false
                    // The continue skips the mask update below; otherwise 1 shl -1, which uses
                    // only the low five bits (31), would set the sign bit.
                    continue
                }
                // Passing the current local as the previous value means a key repeated in the
                // input is decoded again, and the later value replaces the earlier one.
                0 -> pcount = structure.decodeNullableSerializableElement(
                    desc,
                    0,
                    String.serializer(),
                    pcount
                ) as String?
                1 -> sender = structure.decodeNullableSerializableElement(
                    desc,
                    1,
                    String.serializer(),
                    sender
                ) as String?
                2 -> uname = structure.decodeNullableSerializableElement(
                    desc,
                    2,
                    String.serializer(),
                    uname
                ) as String?
                3 -> type = structure.decodeNullableSerializableElement(
                    desc,
                    3,
                    String.serializer(),
                    type
                ) as String?
                4 -> msg = structure.decodeNullableSerializableElement(
                    desc,
                    4,
                    String.serializer(),
                    msg
                ) as String?
                5 -> ctype = structure.decodeNullableSerializableElement(
                    desc,
                    5,
                    String.serializer(),
                    ctype
                ) as String?
                6 -> time = structure.decodeNullableSerializableElement(
                    desc,
                    6,
                    String.serializer(),
                    time
                ) as String?
                7 -> addinfo = structure.decodeNullableSerializableElement(
                    desc,
                    7,
                    String.serializer(),
                    addinfo
                ) as String?
                8 -> zuid = structure.decodeNullableSerializableElement(
                    desc,
                    8,
                    String.serializer(),
                    zuid
                ) as String?
                9 -> prd = structure.decodeNullableSerializableElement(
                    desc,
                    9,
                    String.serializer(),
                    prd
                ) as String?
                10 -> dname = structure.decodeNullableSerializableElement(
                    desc,
                    10,
                    String.serializer(),
                    dname
                ) as String?
                11 -> customgroup = structure.decodeNullableSerializableElement(
                    desc,
                    11,
                    String.serializer(),
                    customgroup
                ) as String?
                12 -> nname = structure.decodeNullableSerializableElement(
                    desc,
                    12,
                    String.serializer(),
                    nname
                ) as String?
                13 -> chid = structure.decodeNullableSerializableElement(
                    desc,
                    13,
                    String.serializer(),
                    chid
                ) as String?
                14 -> wmsid = structure.decodeNullableSerializableElement(
                    desc,
                    14,
                    String.serializer(),
                    wmsid
                ) as String?
                15 -> config = structure.decodeNullableSerializableElement(
                    desc,
                    15,
                    String.serializer(),
                    config
                ) as String?
                16 -> title = structure.decodeNullableSerializableElement(
                    desc,
                    16,
                    String.serializer(),
                    title
                ) as String?
                17 -> msguid = structure.decodeNullableSerializableElement(
                    desc,
                    17,
                    String.serializer(),
                    msguid
                ) as String?
                else -> throw UnknownFieldException(index)
            }
            // Each decoded element sets its own bit in the presence mask.
            mask = mask or (1 shl index)
        }
        // Runs only after the loop has consumed every element the decoder offered.
        structure.endStructure(desc)
        // Arguments are positional: the mask first, then the eighteen values in descriptor index
        // order, so this order must equal the constructor's parameter order.
        return HandleReactionsResponse(
            mask,
            pcount,
            sender,
            uname,
            type,
            msg,
            ctype,
            time,
            addinfo,
            zuid,
            prd,
            dname,
            customgroup,
            nname,
            chid,
            wmsid,
            config,
            title,
            msguid
        )
    }

    /**
     * Writes all eighteen properties in index order, passing each one to the encoder even when it
     * is null; the encoder sees only indices and descriptor names.
     */
    public override fun serialize(encoder: Encoder, value: HandleReactionsResponse) {
        val desc: SerialDescriptor = descriptor
        val structure: CompositeEncoder = encoder.beginStructure(desc)
        // The property is pCount, but it is written as element 0 and so appears under the serial
        // name pcount.
        structure.encodeNullableSerializableElement(
            desc,
            0,
            String.serializer(),
            value.pCount
        )
        structure.encodeNullableSerializableElement(
            desc,
            1,
            String.serializer(),
            value.sender
        )
        structure.encodeNullableSerializableElement(
            desc,
            2,
            String.serializer(),
            value.uname
        )
        structure.encodeNullableSerializableElement(
            desc,
            3,
            String.serializer(),
            value.type
        )
        structure.encodeNullableSerializableElement(
            desc,
            4,
            String.serializer(),
            value.msg
        )
        structure.encodeNullableSerializableElement(
            desc,
            5,
            String.serializer(),
            value.ctype
        )
        structure.encodeNullableSerializableElement(
            desc,
            6,
            String.serializer(),
            value.time
        )
        // addInfo goes out as element 7, so it appears in output as addinfo.
        structure.encodeNullableSerializableElement(
            desc,
            7,
            String.serializer(),
            value.addInfo
        )
        structure.encodeNullableSerializableElement(
            desc,
            8,
            String.serializer(),
            value.zuid
        )
        structure.encodeNullableSerializableElement(
            desc,
            9,
            String.serializer(),
            value.prd
        )
        // dName, customGroup, nName, chId and wmsId likewise differ in case from their serial
        // names dname, customgroup, nname, chid and wmsid.
        structure.encodeNullableSerializableElement(
            desc,
            10,
            String.serializer(),
            value.dName
        )
        structure.encodeNullableSerializableElement(
            desc,
            11,
            String.serializer(),
            value.customGroup
        )
        structure.encodeNullableSerializableElement(
            desc,
            12,
            String.serializer(),
            value.nName
        )
        structure.encodeNullableSerializableElement(
            desc,
            13,
            String.serializer(),
            value.chId
        )
        structure.encodeNullableSerializableElement(
            desc,
            14,
            String.serializer(),
            value.wmsId
        )
        // config is passed through as a plain string, and any structure inside it is not parsed
        // here.
        structure.encodeNullableSerializableElement(
            desc,
            15,
            String.serializer(),
            value.config
        )
        structure.encodeNullableSerializableElement(
            desc,
            16,
            String.serializer(),
            value.title
        )
        // msgUid is the last element, index 17, and is written under msguid.
        structure.encodeNullableSerializableElement(
            desc,
            17,
            String.serializer(),
            value.msgUid
        )
        // Closes the object opened by beginStructure at the top of this method.
        structure.endStructure(desc)
    }
}
