/*
 * Plain value pair of integer height and width, with no checks.
 */
package com.belrobex.tv.domain.entity

data class BackgroundDimension(
    val height: Int,
    val width: Int
)
