package com.belrobex.tv.util

/**
 * Data class to pass on log params to coroutine
 */
internal data class LogDetails(
    val level: Int,
    val time: Long,
    val tag: String,
    val filename: String,
    val log: Any
)
