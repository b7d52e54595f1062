package records

/** A mutable pair: the template and the cached entries of PeerConnectionWrapper.getCachedState. */
class PairRecord {
    var first: Any? = null
    var second: Any? = null
}
