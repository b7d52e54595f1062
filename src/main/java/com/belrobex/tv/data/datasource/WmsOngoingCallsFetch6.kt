/*
 * Same delegation as wmsOngoingCallsFetch5: calls fetchOngoingCallsList with nothing added.
 */
package com.belrobex.tv.data.datasource

internal suspend fun TvRepository.wmsOngoingCallsFetch6() {
    fetchOngoingCallsList()
}
