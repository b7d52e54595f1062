package widget

/**
 * Remembers the shutter's last release: when it happened and whether it still counts as pressed
 * for a following tap.
 */
class ShutterTracker {
    var lastTimeMillis = 0L
    var pressed = false

    fun reset() {
        pressed = false
        lastTimeMillis = 0L
    }
}
