package app.stats

/**
 * Base class of the analytics SDK's modules (RemoteConfigModuleImpl is one).
 */
abstract class ZennonixInstance {
    companion object {
        /** The SDK's modules in this process. */
        @JvmField
        val instances = LinkedHashSet<ZennonixInstance>()

        /** The start time of the current session (set when the SDK starts); stats rows carry it. */
        @JvmField
        @Volatile
        var lastSyncTime: Long = 0L

        /**
         * The highest tracking-level set the SDK knows: at 0 only the levels with PII (1 to 3),
         * from 1 also those without (4 to 6).
         */
        @JvmField
        var maxLevel: Int = 1
    }
}
