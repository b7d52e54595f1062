/*
 * Carries an operation's outcome as a status with an optional numeric code, data and message,
 * built through companion factories, one for each status.
 */
package com.belrobex.tv.domain

/**
 * Declared with out T, so a TvResult<Int> can be passed where a TvResult<Any> is expected.
 */
data class TvResult<out T>(val status: Status, val code: Int? = null, val data: T?, val message: String?) {

    companion object {
        /**
         * Data may be null even on SUCCESS.
         */
        fun <T> success(data: T?): TvResult<T> {
            return TvResult(Status.SUCCESS, data = data, message = null)
        }

        fun <T> error(message: String, code: Int? = null, data: T? = null): TvResult<T> {
            return TvResult(Status.ERROR, code, data, message)
        }

        /**
         * Code-first variant that delegates to the message-first error factory, so both argument
         * orders build identical ERROR results.
         */
        fun <T> error(code: Int?, message: String, data: T? = null): TvResult<T> = error(message, code, data)

        fun <T> loading(data: T? = null): TvResult<T> {
            return TvResult(Status.LOADING, data = data, message = null)
        }
        fun <T> none(data: T? = null): TvResult<T> {
            return TvResult(Status.NONE, data = data, message = null)
        }
    }

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING,
        NONE
    }
}
