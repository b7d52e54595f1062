/*
 * Asks the repository to fetch the ongoing calls list when invoked.
 */
package com.belrobex.tv.data.datasource

internal class OnWmsMessageFetchOngoingCallsLambda(
    private val repository: TvRepository,
) {
    suspend operator fun invoke() {
        repository.fetchOngoingCallsList()
    }
}
