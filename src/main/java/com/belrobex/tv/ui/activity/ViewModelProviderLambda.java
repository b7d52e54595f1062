/*
 * Supplies the view model store, the factory or the creation extras of a SettingsFragmentActivity,
 * each through a static method on that activity. The case index picks which one.
 */
package com.belrobex.tv.ui.activity;

public final class ViewModelProviderLambda implements L9.a_2 {
    public final int caseIndex;
    public final SettingsFragmentActivity activity;

    public ViewModelProviderLambda(SettingsFragmentActivity settingsFragmentActivity, int i) {
        this.caseIndex = i;
        this.activity = settingsFragmentActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return SettingsFragmentActivity.provideViewModelStore(this.activity);
            case 1:
                return SettingsFragmentActivity.provideViewModelFactory(this.activity);
            // There is no fourth case, so index 2 and every higher index return the creation
            // extras.
            default:
                return SettingsFragmentActivity.provideCreationExtras(this.activity);
        }
    }
}
