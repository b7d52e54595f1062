package app.webrtc2

/** Bundle policy of a peer connection, in the order the configuration maps it. */
enum class BundleMode {
    Balanced,
    MaxBundle,
    MaxCompat
}
