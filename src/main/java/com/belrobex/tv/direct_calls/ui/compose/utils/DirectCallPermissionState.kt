package com.belrobex.tv.direct_calls.ui.compose.utils

/**
 * Simplified permission state for Direct Calls module
 */
data class DirectCallPermissionState(
    val shouldRequest: Boolean = false,
    val isGranted: Boolean = false
)
