package app.callback

/**
 * A callback of three untyped arguments, as the merged candidate callbacks implement it: the
 * gathered candidates, whether the connection is reconnecting, and the category they belong to.
 */
typealias IceCandidateCallback = (Any?, Any?, Any?) -> Unit
