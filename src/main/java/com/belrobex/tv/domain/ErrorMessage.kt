/*
 * Immutable error code string and message, equal when both fields match.
 */
package com.belrobex.tv.domain

data class ErrorMessage(
    val code: String,
    val message: String
)
