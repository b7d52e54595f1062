/*
 * Builds a failure label for a failed ICE connection and hands it to the StatsCollector. report
 * awaits block for a stats map and asks extractCandidateInfo for a pair. It appends each non-null
 * element followed by an underscore, then appends ICE_FAILED. A pair ("a", "b") gives
 * "a_b_ICE_FAILED", and a null map or pair gives just "ICE_FAILED".
 */
package app.meetings

import app.metrics.StatsCollector
import app.meetings.SignalType as ReportContext
import app.meetings.IceFailed as IceFailureLabel

internal class IceFailureReporter(private val block: suspend () -> Map<*,*>?,
private val reporter: StatsCollector, private val storeInProgress:Long,
private val subCategory:ConnectionState, private val pending:ReportContext, private val blocks:String, private val
requestSuccessful:String) {
internal suspend fun report()
                         {
        var builder = StringBuilder()
        block()?.let{
                    statsMap->
                    val candidateInfo = reporter.extractCandidateInfo(blocks, requestSuccessful, statsMap)
                    candidateInfo?.let{
                            it.first?.let{
                                    e->
                                    builder.append(e).append("_")
                                    }
                            it.second?.let{
                                    e->
                                    builder.append(e).append("_")
                                    }
                            }
                    }
        // The label is reported at the INTERMEDIATE stage whatever the stats lookup found.
        reporter.launchCollection(storeInProgress, subCategory,
        ConnectionStage.INTERMEDIATE, pending, IceFailureLabel(builder.append("ICE_FAILED").toString()),
        false,  null)
        } 

            }
