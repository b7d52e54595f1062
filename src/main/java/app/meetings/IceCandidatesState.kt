package app.meetings

/** What a connection hands back after an answer or a remote-candidate batch: the same as [SetAnswerData]. */
typealias IceCandidatesState = SetAnswerData
