/*
 * Same as wmsScheduledMeetingsFetch5: delegates directly to the repository's getScheduledMeetings.
 */
package com.belrobex.tv.data.datasource

internal suspend fun TvRepository.wmsScheduledMeetingsFetch7() {
    getScheduledMeetings()
}
