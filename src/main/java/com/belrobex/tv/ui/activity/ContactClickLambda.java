/*
 * Pairs an e_2 callback with one ContactData. A call to invoke with no arguments hands both to one
 * of three handlers: the search screen's contact click, the frequently-contacted section's contact
 * click, or the user profile card's click.
 */
package com.belrobex.tv.ui.activity;

import com.belrobex.tv.domain.entity.ContactData;
import com.belrobex.tv.ui.compose.component.FrequentlyContactedSectionKt;
import com.belrobex.tv.ui.compose.component.UserProfileCardKt;

public final class ContactClickLambda implements L9.a_2 {
    public final int caseIndex;
    public final L9.e_2 callback;
    public final ContactData contact;

    public ContactClickLambda(L9.e_2 callback, ContactData contactData, int i) {
        this.caseIndex = i;
        this.callback = callback;
        this.contact = contactData;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return SearchContactActivity.onContactClick(this.callback, this.contact);
            case 1:
                return FrequentlyContactedSectionKt.onContactClick(this.callback, this.contact);
            // Index 2 and every higher index reach the profile-card handler, because only 0 and 1
            // have their own cases.
            default:
                return UserProfileCardKt.onProfileClick(this.callback, this.contact);
        }
    }
}
