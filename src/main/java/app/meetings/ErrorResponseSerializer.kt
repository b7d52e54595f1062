package app.meetings

/**
 * Three elements: error at 0, message at 1, code at 2.
 */
object ErrorResponseSerializer : pa.B_2<ErrorResponse> {
    val descriptor: pa.c0_2 =
        pa.c0_2("com.zoho.rtcplatform.meetingsclient.data.remote.ErrorResponse", this, 3).apply {
            k("error", false)
            k("message", false)
            k("code", false)
        }

    override fun b(): Array<la.a_2<*>> {
        return arrayOf(
            Ba.e_2.r(pa.o0_2.a),
            Ba.e_2.r(pa.o0_2.a),
            Ba.e_2.r(pa.I_2.a)
        )
    }

    /**
     * indexIn gets 0x1 for error, 0x2 for message and 0x4 for code, so a body with all three
     * yields 0x7. Absent elements stay null.
     */
    override fun a(decoder: oa.c_2): ErrorResponse {
        val descriptor = descriptor
        val compositeDecoder = decoder.a(descriptor)
        var indexIn = 0
        var error: String? = null
        var message: String? = null
        var code: Int? = null
        var decodeSequentially = true

        while (decodeSequentially) {
            val index = compositeDecoder.k(descriptor)
            // Any index other than -1, 0, 1 or 2 throws la.k with that index.
            when (index) {
                -1 -> decodeSequentially = false
                0 -> {
                    error = compositeDecoder.l(descriptor, 0, pa.o0_2.a, error) as String?
                    indexIn = indexIn or 0x1
                }
                1 -> {
                    message = compositeDecoder.l(descriptor, 1, pa.o0_2.a, message) as String?
                    indexIn = indexIn or 0x2
                }
                2 -> {
                    code = compositeDecoder.l(descriptor, 2, pa.I_2.a, code) as Int?
                    indexIn = indexIn or 0x4
                }
                else -> throw la.k(index)
            }
        }
        compositeDecoder.c(descriptor)
        // The seen-element mask comes first, then code, error and message
        return ErrorResponse(indexIn, code, error, message)
    }

    /**
     * All three are written in index order, null values included.
     */
    override fun c(encoder: oa.d_2, value: ErrorResponse) {
        val descriptor = descriptor
        val compositeEncoder = encoder.a(descriptor)
        compositeEncoder.B(descriptor, 0, pa.o0_2.a, value.error)
        compositeEncoder.B(descriptor, 1, pa.o0_2.a, value.message)
        compositeEncoder.B(descriptor, 2, pa.I_2.a, value.code)
        compositeEncoder.c(descriptor)
    }

    override fun d(): na.g_2 = descriptor
}
