/*
 * Suspending repository extension that only forwards to getRecordings, discarding its result.
 */
package com.belrobex.tv.data.datasource

internal suspend fun TvRepository.wmsRecordingsFetch8() {
    getRecordings()
}
