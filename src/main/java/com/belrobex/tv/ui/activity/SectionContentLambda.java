/*
 * Replays captured arguments for a contact item in SearchContactActivity, for the
 * frequently-contacted section, or for the scheduled-meeting section, adding the two invoke
 * arguments. The fields first, second and third hold different types in each case. Because each
 * constructor writes a fixed caseIndex with the matching types into these fields, the casts in
 * invoke line up with what was stored.
 */
package com.belrobex.tv.ui.activity;

import L9.g_2;

import N0.a0_2;

import Z0.r_2;

import com.belrobex.tv.domain.entity.ContactData;
import com.belrobex.tv.ui.compose.component.FrequentlyContactedSectionKt;
import com.belrobex.tv.ui.compose.component.ScheduledMeetingSectionKt;

import java.util.List;

/** Holds the arguments of one of three composable bodies; each constructor fixes which one. */
public final class SectionContentLambda implements g_2 {
    public final int caseIndex;
    public final r_2 holder;
    public final Object first;
    public final Object second;
    public final L9.e_2 callback;
    public final Object third;
    /**
     * indexA and indexB are forwarded unchanged to every target; this class never reads them
     * itself.
     */
    public final int indexA;
    public final int indexB;

    /**
     * Scheduled-meeting variant, case 2: stores the a0_2 in first, the list in second and the g_2
     * in third.
     */
    public SectionContentLambda(r_2 holder, a0_2 state, List items, L9.e_2 callback, g_2 lambda, int i, int i2) {
        this.caseIndex = 2;
        this.holder = holder;
        this.first = state;
        this.second = items;
        this.callback = callback;
        this.third = lambda;
        this.indexA = i;
        this.indexB = i2;
    }

    /**
     * Frequently-contacted variant, case 1: the slot order differs from case 2, with the list in
     * first, the a_2 event in second and the a0_2 in third.
     */
    public SectionContentLambda(r_2 holder, List items, L9.e_2 callback, L9.a_2 event, a0_2 state, int i, int i2) {
        this.caseIndex = 1;
        this.holder = holder;
        this.first = items;
        this.callback = callback;
        this.second = event;
        this.third = state;
        this.indexA = i;
        this.indexB = i2;
    }

    /**
     * Contact-item variant, case 0, and the only constructor that takes an activity: the activity
     * goes in first, the contact in second and the message in third.
     */
    public SectionContentLambda(SearchContactActivity activity, r_2 holder, ContactData contact, String message, L9.e_2 callback, int i, int i2) {
        this.caseIndex = 0;
        this.first = activity;
        this.holder = holder;
        this.second = contact;
        this.third = message;
        this.callback = callback;
        this.indexA = i;
        this.indexB = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Every case treats the invoke arguments the same way, casting the first to N0.l and
        // unboxing the second from Integer. A null second argument therefore throws
        // NullPointerException.
        switch (this.caseIndex) {
            case 0:
                {
                    SearchContactActivity activity = (SearchContactActivity) this.first;
                    ContactData contact = (ContactData) this.second;
                    String message = (String) this.third;
                    N0.l composeScope = (N0.l) obj;
                    int intValue = ((Integer) obj2).intValue();
                    return SearchContactActivity.contactItemContent(activity, this.holder, contact, message, this.callback, this.indexA, this.indexB, composeScope, intValue);
                }
            case 1:
                {
                    List items = (List) this.first;
                    L9.a_2 event = (L9.a_2) this.second;
                    a0_2 isLoading = (a0_2) this.third;
                    N0.l composeScope2 = (N0.l) obj;
                    int intValue2 = ((Integer) obj2).intValue();
                    // The third slot, stored as an a0_2, is passed under the local name isLoading,
                    // after the a_2 event.
                    return FrequentlyContactedSectionKt.updateFrequentlyContactedSection(this.holder, items, this.callback, event, isLoading, this.indexA, this.indexB, composeScope2, intValue2);
                }
            default:
                {
                    a0_2 state = (a0_2) this.first;
                    List list = (List) this.second;
                    g_2 function2 = (g_2) this.third;
                    N0.l composeScope3 = (N0.l) obj;
                    int intValue3 = ((Integer) obj2).intValue();
                    return ScheduledMeetingSectionKt.updateScheduledMeetingSection(this.holder, state, list, this.callback, function2, this.indexA, this.indexB, composeScope3, intValue3);
                }
        }
    }
}
