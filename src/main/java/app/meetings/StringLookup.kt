package app.meetings

/**
 * Two string tables read one after the other: a key missing from [primaryStrings] is looked up in
 * [fallbackStrings] (MeetingQueryFunction kind 16).
 */
class StringLookup(val primaryStrings: Map<String?, String?>?, val fallbackStrings: Map<String?, String?>?)
