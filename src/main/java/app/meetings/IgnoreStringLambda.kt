package app.meetings

/**
 * Ignores its input and always returns null.
 */
val IGNORE_STRING_LAMBDA = object : (String) -> Any? {
    override fun invoke(it: String): Any? = null
}
