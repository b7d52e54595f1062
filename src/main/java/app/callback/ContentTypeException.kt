/*
 * Exception for Content-Type problems whose message-and-code constructor decides whether to prefix
 * the message.
 */
package app.callback

@Suppress("MemberVisibilityCanBePrivate")
open class ContentTypeException : Exception {
    companion object {
        @JvmField
        val defaultCode: Int = 0
    }

    constructor() : super()
    constructor(message: String?) : super(message)
    /**
     * Code 5 keeps the message unchanged; any other code, such as defaultCode 0, yields "Bad
     * Content-Type format: " followed by the message.
     */
    constructor(message: String, code: Int) : super(
        when (code) {
            5 -> message
            else -> "Bad Content-Type format: $message"
        }
    )

    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(message: String?, cause: Exception?) : super(message, cause)
}
