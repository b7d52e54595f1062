/*
 * Binds a SearchContactActivity so that a one-argument invoke hands the activity either a changed
 * query String or a selected ContactData, depending on the case index.
 */
package com.belrobex.tv.ui.activity;

import com.belrobex.tv.domain.entity.ContactData;

public final class SessionUpdateLambda implements L9.e_2 {
    public final int caseIndex;
    public final SearchContactActivity activity;

    public SessionUpdateLambda(SearchContactActivity searchContactActivity, int i) {
        this.caseIndex = i;
        this.activity = searchContactActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                return SearchContactActivity.onQueryChanged(this.activity, (String) obj);
            default:
                // Every index other than 0 casts the argument to ContactData, so a String passed
                // here throws ClassCastException.
                return SearchContactActivity.onContactSelected(this.activity, (ContactData) obj);
        }
    }
}
