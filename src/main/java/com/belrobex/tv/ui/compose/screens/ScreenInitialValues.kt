package com.belrobex.tv.ui.compose.screens

import androidx.compose.runtime.mutableIntStateOf

// The values that these screens' lambdas give, as DependencyFactory hands them out.

/** LoginScreen's click that does nothing. */
object LoginScreenValues {
    fun provideValue() = Unit
}

/** SettingScreen's selected tab index, saved across recreation; it starts at 0 (createSelectedIndex). */
object SettingScreenValues {
    fun provideValue() = mutableIntStateOf(0)
}
