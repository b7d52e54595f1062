/*
 * Adapts one of two static ContactsFragment methods to the two-argument invoke of g_2, so one
 * class can stand for either callback. The constructor fixes the fragment, an int state value and
 * the selector $arity. Each invoke casts its first argument to l and its second to Integer, then
 * passes all four to the chosen method and returns that method's result.
 */
package com.belrobex.tv.ui.fragment;

import L9.g_2;

import N0.l;

public final class ContactsFragmentInvoker implements g_2 {
    // Selects which of the two ContactsFragment content lambdas is run.
    public final int $arity;
    public final ContactsFragment contactsFragment;
    public final int compositionLocalState;

    /**
     * which is stored in $arity: 0 picks showContactsHeader, and any other value picks
     * showContactsListScreen.
     */
    public ContactsFragmentInvoker(ContactsFragment contactsFragment, int compositionLocalState, int which) {
        $arity = which;
        this.contactsFragment = contactsFragment;
        this.compositionLocalState = compositionLocalState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int which = $arity;
        l composer = (l) obj;
        // A null second argument throws NullPointerException on unboxing, and a non-Integer throws
        // ClassCastException.
        int intValue = (Integer) obj2;
        switch (which) {
            case 0:
                return ContactsFragment.showContactsHeader(contactsFragment, compositionLocalState, composer, intValue);
            default:
                return ContactsFragment.showContactsListScreen(contactsFragment, compositionLocalState, composer, intValue);
        }
    }
}
