/*
 * A String-to-String? function that ignores its argument and always returns null.
 */
package app.meetings

val IGNORE_STRING_LAMBDA = object : (String) -> String? {
    override fun invoke(it: String): String? = null
}
