/*
 * Wraps a NoInternetActivity so that a call to invoke with no arguments runs its static
 * retryAction for case 0, or closeAction for any other index.
 */
package com.belrobex.tv.ui.activity;

public final class ClearStatsLambda implements L9.a_2 {
    public final int caseIndex;
    public final NoInternetActivity activity;

    public ClearStatsLambda(NoInternetActivity noInternetActivity, int i) {
        this.caseIndex = i;
        this.activity = noInternetActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return NoInternetActivity.retryAction(this.activity);
            default:
                return NoInternetActivity.closeAction(this.activity);
        }
    }
}
