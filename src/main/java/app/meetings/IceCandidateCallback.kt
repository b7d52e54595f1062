package app.meetings

/**
 * Takes the SDP lines of a connection's gathered ICE candidates, whether the connection is
 * reconnecting, and the sub-category it connects for.
 */
typealias IceCandidateCallback = (List<String>, Boolean, ConnectionState) -> Unit
