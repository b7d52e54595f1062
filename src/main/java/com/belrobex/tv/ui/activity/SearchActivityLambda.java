/*
 * Supplies one of four values from a SearchContactActivity through its static methods: the view
 * model store, the factory, the creation extras, or the search state. The case index decides which
 * one.
 */
package com.belrobex.tv.ui.activity;

public final class SearchActivityLambda implements L9.a_2 {
    public final int caseIndex;
    public final SearchContactActivity activity;

    public SearchActivityLambda(SearchContactActivity searchContactActivity, int i) {
        this.caseIndex = i;
        this.activity = searchContactActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return SearchContactActivity.provideViewModelStore(this.activity);
            case 1:
                return SearchContactActivity.provideViewModelFactory(this.activity);
            case 2:
                return SearchContactActivity.provideCreationExtras(this.activity);
            // Index 3 and every higher index fall through to provideSearchState.
            default:
                return SearchContactActivity.provideSearchState(this.activity);
        }
    }
}
