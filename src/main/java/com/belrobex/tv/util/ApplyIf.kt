package com.belrobex.tv.util

import androidx.compose.ui.Modifier

/**
 * Chains [modifier] only while [condition] holds.
 */
fun Modifier.applyIf(condition: Boolean, modifier: Modifier): Modifier = if (condition) then(modifier) else this
