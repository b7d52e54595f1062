package app.meetings

/**
 * A value supplier the meetings SDK hands its parts (the clock of the client's store and call
 * session, the socket state of a connection); compiled, it is a plain Function0.
 */
typealias ClientConfig = () -> Any?
