/*
 * Forwards to the repository's getScheduledMeetings, discarding any value it returns.
 */
package com.belrobex.tv.data.datasource

internal suspend fun TvRepository.wmsScheduledMeetingsFetch5() {
    getScheduledMeetings()
}
