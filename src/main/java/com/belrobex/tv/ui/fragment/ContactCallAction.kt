/*
 * Click handler for a contact row. It builds an explicit Intent for DirectCallUiActivity that
 * carries the contact's user id and name, then starts it through the fragment's context.
 */
package com.belrobex.tv.ui.fragment

import android.content.Intent
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.direct_calls.ui.activity.DirectCallUiActivity
import com.belrobex.tv.domain.entity.ContactData

// Opens a direct call with the contact.
internal class ContactCallAction(private val contact: ContactData, private val fragment: ContactsFragment) : () -> Unit {
    override fun invoke() {
        val intent = Intent(BelrobexTvApplication.appContext, DirectCallUiActivity::class.java).apply {
            putExtra("remote_user_id", contact.userId)
            // The name extra uses firstName only when displayName is null, so an empty displayName
            // is still sent.
            putExtra("remote_user_name", contact.displayName ?: contact.firstName)
        }
        fragment.requireContext().startActivity(intent)
    }
}
