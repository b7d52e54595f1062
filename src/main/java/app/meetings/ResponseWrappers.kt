package app.meetings

/** ResponseWrapper as the Kotlin callers build it with named arguments (the Java constructor takes none). */
fun ResponseWrapper(code: Int?, errorData: ApiError?, throwable: Throwable? = null, vararg unused: Unit) =
    ResponseWrapper(code, errorData, throwable)

/** The error part of a response: the server's [type] of error, its [code] and [message]. */
fun ResponseFailureData(code: Int?, message: String?, type: String?) = ApiError(type, code, message)
