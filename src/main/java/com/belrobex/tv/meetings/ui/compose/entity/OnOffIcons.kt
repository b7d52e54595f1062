package com.belrobex.tv.meetings.ui.compose.entity

import app.webrtc.g_2

/**
 * Pairs the icon for the on state with the icon for off.
 */
data class OnOffIcons(val on: g_2, val off: g_2)
