package com.belrobex.tv.ui.fragment

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Composable
import androidx.tv.material3.Text
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.ui.compose.resources.body1

// Headline with the contact's display name, or the first name when there is none.
internal class ContactNameLabel(private val contact: ContactData) {
    @Composable
    operator fun invoke() {
        // Only null falls back to firstName, so an empty displayName gives a blank headline.
        Text(
            text = contact.displayName ?: contact.firstName,
            style = body1.copy(fontWeight = FontWeight.SemiBold)
        )
    }
}
