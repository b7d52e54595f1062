/*
 * One-argument callback that serves two different lists, each with its own constructor: kind 0 for
 * the recent calls section and kind 1 for the contacts list. The two constructors store their
 * arguments in the same generic fields but in different slots. invoke therefore casts each field
 * back to the type its kind expects before it forwards the field and the received z_2 value to the
 * matching list-content handler.
 */
package com.belrobex.tv.ui.compose.component;

import L9.e_2;

import N0.Y0_2;
import N0.a0_2;

import Z0.r_2;

import com.belrobex.tv.domain.entity.IncomingCallData;
import com.belrobex.tv.ui.fragment.ContactsFragment;

import java.util.List;

import app.serialization.z_2;

public final class RecentCallsFunction implements e_2 {
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object quaternary;
    public final Object tertiary;
    public final e_2 callback;
    public final Object contactsFragment;
    public final Object focusRequester;

    /**
     * Kind 0 puts modifier in quaternary, items in tertiary, and the a0_2 state in the
     * contactsFragment field.
     */
    public RecentCallsFunction(IncomingCallData incomingCall, List callItems, r_2 modifier, List items, e_2 callback, a0_2 contactDetailsLoading, e_2 focusRequester) {
        this.kind = 0;
        this.primary = incomingCall;
        this.secondary = callItems;
        this.quaternary = modifier;
        this.tertiary = items;
        this.callback = callback;
        this.contactsFragment = contactDetailsLoading;
        this.focusRequester = focusRequester;
    }

    /**
     * Kind 1 puts contactDetails in tertiary and contactDetailsLoading in quaternary, the reverse
     * of kind 0's slot use.
     */
    public RecentCallsFunction(String query, Y0_2 contacts, Y0_2 contactDetails, Y0_2 contactDetailsLoading, e1.t_2 contactFocusRequester, e_2 onContactSelected, ContactsFragment contactsFragment) {
        this.kind = 1;
        this.primary = query;
        this.secondary = contacts;
        this.tertiary = contactDetails;
        this.quaternary = contactDetailsLoading;
        this.focusRequester = contactFocusRequester;
        this.callback = onContactSelected;
        this.contactsFragment = contactsFragment;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // The call's argument order follows the constructor's parameter order, not the
                // order in which the fields are named.
                return RecentCallsSectionKt.recentCallsSection$lambda$3((IncomingCallData) this.primary, (List) this.secondary, (r_2) this.quaternary, (List) this.tertiary, this.callback, (a0_2) this.contactsFragment, (e_2) this.focusRequester, (z_2) value);
            default:
                // Any kind other than 0 takes this path, but only the second constructor sets kind
                // to 1.
                return ContactsFragment.contactsListContent$lambda$5((String) this.primary, (Y0_2) this.secondary, (Y0_2) this.tertiary, (Y0_2) this.quaternary, (e1.t_2) this.focusRequester, this.callback, (ContactsFragment) this.contactsFragment, (z_2) value);
        }
    }
}
