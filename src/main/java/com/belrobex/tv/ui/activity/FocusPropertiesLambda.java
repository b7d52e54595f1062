/*
 * Shares one items list and one a0_2 value across eight focus callbacks. The callbacks belong to
 * SearchContactActivity and to three section composables. The case index picks the target and
 * decides how the single invoke argument is cast, either to e1.d_2 for focus-state handlers or to
 * m_2 for focus-property handlers.
 */
package com.belrobex.tv.ui.activity;

import N0.a0_2;

import com.belrobex.tv.ui.compose.component.FrequentlyContactedSectionKt;
import com.belrobex.tv.ui.compose.component.RecentCallsSectionKt;
import com.belrobex.tv.ui.compose.component.ScheduledMeetingSectionKt;

import e1.m_2;

import java.util.List;

public final class FocusPropertiesLambda implements L9.e_2 {
    public final int caseIndex;
    public final List items;
    public final a0_2 state;

    public FocusPropertiesLambda(List items, a0_2 state, int i) {
        this.caseIndex = i;
        this.items = items;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        // Odd and even indices do not map to handler kinds in a consistent way. Case 0 is a state
        // handler and case 1 is a properties handler, but cases 2 and 3 reverse that order. An
        // argument of the wrong type for the chosen case throws ClassCastException.
        switch (this.caseIndex) {
            case 0:
                return SearchContactActivity.applyFocusState(this.items, this.state, (e1.d_2) obj);
            case 1:
                return SearchContactActivity.applyFocusProperties(this.items, this.state, (m_2) obj);
            case 2:
                return FrequentlyContactedSectionKt.applyFocusProperties(this.items, this.state, (m_2) obj);
            case 3:
                return FrequentlyContactedSectionKt.applyFocusState(this.items, this.state, (e1.d_2) obj);
            case 4:
                return RecentCallsSectionKt.applyFocusState(this.items, this.state, (e1.d_2) obj);
            case 5:
                return RecentCallsSectionKt.applyFocusProperties(this.items, this.state, (m_2) obj);
            case 6:
                return ScheduledMeetingSectionKt.applyFocusState(this.items, this.state, (e1.d_2) obj);
            // Index 7 and every higher index land here and cast the argument to m_2.
            default:
                return ScheduledMeetingSectionKt.applyFocusProperties(this.items, this.state, (m_2) obj);
        }
    }
}
