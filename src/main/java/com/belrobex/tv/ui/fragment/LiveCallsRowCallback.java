/*
 * Acts as both a b_2 callback and a v0_2 listener for one LiveCallsRowSupportFragment, passing
 * each event to a static method on that fragment class along with the stored fragment. a takes a
 * Map and hands it to handlePermissionsResult. onItemSelected passes the holders and items on,
 * casting the row item to F0_2.
 */
package com.belrobex.tv.ui.fragment;

import androidx.leanback.widget.A0_2;
import androidx.leanback.widget.F0_2;
import androidx.leanback.widget.K0_2;
import androidx.leanback.widget.v0_2;

import g.b_2;

import java.util.Map;

public final class LiveCallsRowCallback implements b_2, v0_2 {
    public final LiveCallsRowSupportFragment liveCallsRowSupportFragment;

    public LiveCallsRowCallback(LiveCallsRowSupportFragment liveCallsRowSupportFragment) {
        this.liveCallsRowSupportFragment = liveCallsRowSupportFragment;
    }

    @Override
    public void a(Object obj) {
        LiveCallsRowSupportFragment.handlePermissionsResult(liveCallsRowSupportFragment, (Map) obj);
    }

    @Override
    public void onItemSelected(A0_2 itemViewHolder, Object obj, K0_2 rowViewHolder, Object obj2) {
        // The cast throws ClassCastException if the row item is not an F0_2, while a null row item
        // passes through.
        LiveCallsRowSupportFragment.onItemSelectedChanged(liveCallsRowSupportFragment, itemViewHolder, obj, rowViewHolder, (F0_2) obj2);
    }
}
