/*
 * Forwards to the repository's fetchScheduledCallsList; any exception propagates to the caller.
 */
package com.belrobex.tv.data.datasource

internal suspend fun TvRepository.wmsScheduledCallsFetch5() {
    fetchScheduledCallsList()
}
