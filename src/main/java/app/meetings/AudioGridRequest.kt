package app.meetings

/**
 * One entry of a grid page in a media request (MeetingsMediaData.gridPageDetails, keyed by page).
 * The data channel's grid_page_info gives each as one member of a page: its [key] and its value's JSON text.
 */
class AudioGridRequest(val key: String? = null, val value: String? = null)
