/*
 * Delegates each invocation to the repository's getScheduledMeetings, suspending until it returns.
 */
package com.belrobex.tv.data.datasource

internal class OnWmsMessageGetScheduledMeetingsLambda(
    private val repository: TvRepository
) {
    suspend operator fun invoke() {
        repository.getScheduledMeetings()
    }
}
