package app.stats

/**
 * Base class of the analytics SDK's modules (RemoteConfigModuleImpl is one).
 */
abstract class ZennonixInstance {
    companion object {
        /** The SDK's modules in this process. */
        @JvmField
        val instances = LinkedHashSet<ZennonixInstance>()
    }
}
