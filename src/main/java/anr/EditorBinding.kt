package anr

/**
 * One group of stats rows, as the GROUP BY queries of CrashStatsQuery and AnrQueryCallable return
 * it: the rows of one device and user pair that share a first attempt time.
 */
class EditorBinding(
    val deviceRowId: Int,
    val userRowId: Int,
    val firstAttemptTimestamp: Long
)
