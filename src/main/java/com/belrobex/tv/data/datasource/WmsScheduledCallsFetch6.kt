/*
 * Identical to wmsScheduledCallsFetch5: a single suspending call to fetchScheduledCallsList.
 */
package com.belrobex.tv.data.datasource

internal suspend fun TvRepository.wmsScheduledCallsFetch6() {
    fetchScheduledCallsList()
}
