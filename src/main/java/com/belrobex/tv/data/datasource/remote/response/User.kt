/*
 * Holds a user's name and id, both required non-null strings.
 */
package com.belrobex.tv.data.datasource.remote.response

data class User(
        val name: String,
        val id: String
)
