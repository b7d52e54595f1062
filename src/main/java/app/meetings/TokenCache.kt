package app.meetings

/** Thrown when a token can't be read from or refreshed into [AuthTokenManager]. */
class TokenCacheException(message: String?) : Exception(message)
