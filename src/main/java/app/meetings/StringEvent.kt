package app.meetings

/** A free-text value of an event (a layout name, a placeholder), written to the RTCP log as given. */
class StringEvent @JvmOverloads constructor(value: String = "") : SignalType(value) {
    override fun toString(): String = value
}
