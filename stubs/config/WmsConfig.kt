// Stand-in for the maker's messaging-socket (WMS) SDK, written from the app's calls; not the maker's code.
package config

/** Connection options sent with the registration: feature flags, priority and mode. */
class WmsConfig(var flags: Long = 0L) {
    var priority: Long = 0L
    var mode: Int = 0
}
