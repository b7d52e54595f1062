package app.webrtc2

/** Options for creating an offer; a null [iceRestart] leaves the library's default. */
class OfferConstraints(val iceRestart: Boolean? = null) {
    /** The compiled default-arguments form: [defaults] marks every option as left at its default. */
    constructor(defaults: Int) : this(null)
}
