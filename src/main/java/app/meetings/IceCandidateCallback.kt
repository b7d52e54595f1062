package app.meetings

/**
 * A connection's ICE candidate callback: the gathered candidates (List<IceCandidateWrapper>),
 * whether the connection is closed, and its sub-category.
 */
typealias IceCandidateCallback = (Any?, Any?, Any?) -> Unit
