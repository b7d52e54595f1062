/*
 * Supplies one of four values for a BelrobexTvActivity through the activity's static methods: its
 * view model store, its factory, its creation extras, or an initial state. The case index picks
 * which value is returned.
 */
package com.belrobex.tv.ui.activity;

public final class QueryLambda implements L9.a_2 {
    public final int caseIndex;
    public final BelrobexTvActivity activity;

    public QueryLambda(BelrobexTvActivity belrobexTvActivity, int i) {
        this.caseIndex = i;
        this.activity = belrobexTvActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return BelrobexTvActivity.provideViewModelStore(this.activity);
            case 1:
                return BelrobexTvActivity.provideViewModelFactory(this.activity);
            case 2:
                return BelrobexTvActivity.provideCreationExtras(this.activity);
            // Index 3 and every higher index return provideInitialState.
            default:
                return BelrobexTvActivity.provideInitialState(this.activity);
        }
    }
}
