/*
 * Represents the outcome of a remote operation as a status, an optional payload and an optional
 * message, with factory methods in the companion object for each status. customError stores only
 * the text of an ErrorMessage. Callers can chain onSuccess and onError; each runs its block only
 * for the matching status and returns the same instance. map changes the payload type while
 * keeping the status.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

data class Result<out T>(
    val status: Status,
    val data: T?,
    val message: String?
) {
    companion object {

        /**
         * error always sets status ERROR, and data defaults to null when the caller has nothing
         * partial to carry.
         */
        fun <T> error(message: String, data: T? = null): Result<T> {
            return Result(Status.ERROR, data, message)
        }

        fun <T> customError(errorMessage: ErrorMessage, data: T? = null): Result<T> {
            return Result(Status.ERROR, data, errorMessage.message)
        }

        fun <T> loading(data: T? = null): Result<T> {
            return Result(Status.LOADING, data, null)
        }

        fun <T> success(data: T?): Result<T> {
            return Result(Status.SUCCESS, data, null)
        }

        fun <T> none(data: T? = null): Result<T> {
            return Result(Status.NONE, data, null)
        }
    }

    fun onSuccess(block: (T) -> Unit): Result<T> {
        // A SUCCESS result whose data is null skips the block, so success(null).onSuccess { } runs
        // nothing.
        if (isSuccess && data != null) {
            block(data)
        }
        return this
    }

    fun onError(block: (String?) -> Unit): Result<T> {
        if (isError) {
            block(message)
        }
        return this
    }

    val isSuccess: Boolean get() = status == Status.SUCCESS
    val isError: Boolean get() = status == Status.ERROR
    val isLoading: Boolean get() = status == Status.LOADING


    /**
     * Unlike data, this returns null for ERROR, LOADING and NONE results even when they carry a
     * payload.
     */
    val dataOrNull: T? get() = if (isSuccess) data else null

    inline fun <R> map(transform: (T) -> R): Result<R> {
        return when (status) {
            // A SUCCESS result with null data becomes ERROR, keeping its message or using "Data is
            // null", so success(null).map { it } has isError true.
            Status.SUCCESS -> data?.let { Result.success(transform(it)) }
                ?: Result.error(message ?: "Data is null")

            // The payloads of non-success results are dropped here; only an ERROR result's message
            // is kept, with "Unknown error" when it has none.
            Status.ERROR -> Result.error(message ?: "Unknown error")
            Status.LOADING -> Result.loading()
            Status.NONE -> Result.none()
        }
    }

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING,
        NONE
    }

    enum class ErrorMessage(val message: String) {
        UNKNOWN_ERROR("Unknown Error"),
        NO_NETWORK("No Network"),
        ANOTHER_CALL_IN_PROGRESS("Another call in progress"),
        LIBRARY_NOT_INITIALIZED("Library not initialized"),
        EMPTY_DATA("Empty Data"),
        CELLULAR_CALL_ACTIVE("Another cellular call is active"),
        EXPIRED_INCOMING_CALL("Expired incoming call"),
        MISSED_OFFER_SDP_INCOMING_CALL("Missed offer sdp in incoming call"),
        CALL_NOT_FOUND("Call not found"),
        TIME_OUT("Request timeout"),
        INVALID_PARAMETERS("Invalid parameters provided"),
        DECRYPTION_FAILED("Decryption failed"),
        RESOURCE_NOT_AVAILABLE("Resource not available"),
        CONNECTION_FAILED("Connection failed"),
        AUTHENTICATION_FAILED("Authentication failed"),
        SERVICE_UNAVAILABLE("Service temporarily unavailable"),
        INVALID_STATE("Invalid operation for current state"),
        MEMORY_ERROR("Memory allocation error"),
        CAMERA_ERROR("Camera access error"),
        MICROPHONE_ERROR("Microphone access error"),
        WEBRTC_ERROR("WebRTC connection error"),
        WEBSOCKET_ERROR("WebSocket connection error");
    }
}
