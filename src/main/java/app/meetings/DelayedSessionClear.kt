package app.meetings

import kotlinx.coroutines.delay

// Publishes the request, then clears it again after two seconds.
suspend fun delayedSessionClear(
    clientId: String?,
    token: String?,
    viewModel: CallStateHolder
) {
    if (clientId != null && token != null) {
        viewModel.requestState.emit(
            null,
            Pair(
                clientId,
                token
            )
        )
        // If the coroutine is cancelled during this two-second delay, the clear below never runs.
        delay(2000)
        viewModel.requestState.clear(null)
    }
}
