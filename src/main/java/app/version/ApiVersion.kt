package app.version

/**
 * A version made of a major version string and a minor number.
 */
class ApiVersion(
    val major: String,
    val minor: Int
) {
    companion object {
        /**
         * The current version.
         */
        @JvmField
        val CURRENT: ApiVersion = ApiVersion(
            major = "1.6.0",
            minor = 0
        )
    }
}
