package app.reactions

/** One reaction of a WMS reactions message and how many of it are shown: the key it is sent under and its count. */
data class ReactionCount(val reaction: String, val count: Int)
