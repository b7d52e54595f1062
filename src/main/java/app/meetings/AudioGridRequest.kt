package app.meetings

/**
 * One entry of a grid page in a media request (MeetingsMediaData.gridPageDetails, keyed by page).
 * Nothing in the app builds or reads one yet.
 */
class AudioGridRequest
