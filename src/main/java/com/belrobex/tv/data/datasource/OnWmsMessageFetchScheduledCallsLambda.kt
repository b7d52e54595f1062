/*
 * Asks the repository to fetch the scheduled calls list when invoked.
 */
package com.belrobex.tv.data.datasource

internal class OnWmsMessageFetchScheduledCallsLambda(
    private val repository: TvRepository
) {
    suspend operator fun invoke() {
        repository.fetchScheduledCallsList()
    }
}
