/*
 * Delegates to the repository's fetchOngoingCallsList, adding no logic of its own.
 */
package com.belrobex.tv.data.datasource

internal suspend fun TvRepository.wmsOngoingCallsFetch5() {
    fetchOngoingCallsList()
}
