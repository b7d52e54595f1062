/*
 * Publishes the conference offer SDP and candidates through the media stats handler. It stamps the
 * clock, logs an audio downstream start event, then collects the flow that publishOffer drives
 * into a collector tagged 0.
 */
package app.meetings

import app.analytics.logStats
import app.util.safe
import app.webrtc2.IceCandidateWrapper
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.flow
import app.meetings.EventCategory
import app.meetings.EventSubCategory as SubCategory
import app.meetings.ConnectionStateCollector as MediaCollector

internal suspend fun MeetingsClient.sendOffer(
    conferenceOfferSdp: String,
    config: ConnectionState,
    conferenceSsrcs: List<IceCandidateWrapper>?
) = coroutineScope {
    val statsHandler = mediaStats

    statsHandler.clock()
    logStats(EventCategory.AUDIO_DOWNSTREAM, SubCategory.SUB_CATEGORY_START, null)

    // Only building the flow is guarded; publishOffer itself runs, and can fail, inside collect.
    val result = runCatching {
        flow { statsHandler.publishOffer(this, conferenceOfferSdp, conferenceSsrcs, config) }
    }.safe()

    if (result.isSuccess) {
        result.value.collect(MediaCollector(this, this@sendOffer, config, 0))
    }
}
