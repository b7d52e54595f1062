package app.meetings

/** The media entries a call session hands back from a media request or event, for the client to store. */
class MediaBatch(val items: List<String>)
