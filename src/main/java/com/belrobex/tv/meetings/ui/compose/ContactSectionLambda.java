/*
 * Backs three composable blocks with one three-argument callback: the microphone and camera
 * availability content on the consent screen, a contact card in the contact search screen, and an
 * item of the recent calls list. Each constructor fixes kind and fills the five fields with its
 * own arguments, and invoke casts them back in the order its target needs. Because the same field
 * holds a different type under each kind, a field may only be read under the kind whose
 * constructor wrote it.
 */
package com.belrobex.tv.meetings.ui.compose;

import N0.a0_2;

import com.belrobex.tv.domain.entity.ContactData;
import com.belrobex.tv.domain.entity.IncomingCallData;
import com.belrobex.tv.meetings.ui.compose.entity.MicCamAvailability;
import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel;
import com.belrobex.tv.ui.activity.SearchContactActivity;
import com.belrobex.tv.ui.compose.component.RecentCallsSectionKt;

import java.util.List;

import app.serialization.w_2;

public final class ContactSectionLambda implements L9.h_2 {
    public final int kind;
    /**
     * subject, detail, extra and trailing are typed Object so that all three layouts fit; state is
     * the only field whose type, a0_2, is the same for every kind.
     */
    public final Object subject;
    public final Object detail;
    public final a0_2 state;
    public final Object extra;
    public final Object trailing;

    // Constructor for renderContactCard
    public ContactSectionLambda(
            Z0.r_2 onContactSelected,
            ContactData contactData,
            a0_2 permanentlyDenied$delegate,
            SearchContactActivity searchContactActivity,
            String deviceTokenId
    ) {
        // Kind 1 keeps the search activity in extra and the device token id string in trailing,
        // which is the reverse of how kind 0 uses those two slots.
        this.kind = 1;
        this.subject = onContactSelected;
        this.detail = contactData;
        this.state = permanentlyDenied$delegate;
        this.extra = searchContactActivity;
        this.trailing = deviceTokenId;
    }

    @Override
    public final Object invoke(Object a, Object b, Object c) {
        switch (this.kind) {
            case 0: {
                MicCamAvailability micCamAvailability = (MicCamAvailability) this.subject;
                ConsentScreenViewModel consentScreenViewModel = (ConsentScreenViewModel) this.detail;
                // For kind 0, trailing holds the retry click action and extra holds the
                // availability state. They are passed with state placed between the view model and
                // the click action, in the order availabilityContent expects.
                o5.a_2 clickAction = (o5.a_2) this.trailing;
                a0_2 availabilityState = (a0_2) this.extra;
                t0.u_2 boxScope = (t0.u_2) a;
                N0.l compose = (N0.l) b;
                int intValue = ((Integer) c).intValue();
                return ConsentScreenKt.availabilityContent(
                        micCamAvailability,
                        consentScreenViewModel,
                        this.state,
                        clickAction,
                        availabilityState,
                        boxScope,
                        compose,
                        intValue
                );
            }

            case 1: {
                Z0.r_2 onContactSelected = (Z0.r_2) this.subject;
                ContactData contactData = (ContactData) this.detail;
                SearchContactActivity searchContactActivity = (SearchContactActivity) this.extra;
                String deviceTokenId = (String) this.trailing;
                // Kind 1 receives a t0.x_2 scope rather than the t0.u_2 of kind 0, so the scope
                // argument must match the layout the caller renders in.
                t0.x_2 columnScope = (t0.x_2) a;
                N0.l compose = (N0.l) b;
                int intValue = ((Integer) c).intValue();
                return SearchContactActivity.renderContactCard(
                        onContactSelected,
                        contactData,
                        this.state,
                        searchContactActivity,
                        deviceTokenId,
                        columnScope,
                        compose,
                        intValue
                );
            }

            // Any kind other than 0 and 1 is treated as a recent calls item. Its first argument
            // must be a w_2 from app.serialization, and state is passed just before that scope.
            default: {
                Z0.r_2 modifier = (Z0.r_2) this.subject;
                // contacts is a raw List, so nothing here checks its element type; a wrong element
                // fails only where the callee reads it.
                List contacts = (List) this.detail;
                IncomingCallData incomingCallData = (IncomingCallData) this.extra;
                L9.e_2 callback = (L9.e_2) this.trailing;
                w_2 lazyScope = (w_2) a;
                N0.l compose = (N0.l) b;
                int intValue = ((Integer) c).intValue();
                return RecentCallsSectionKt.recentCallsItem(
                        modifier,
                        contacts,
                        incomingCallData,
                        callback,
                        this.state,
                        lazyScope,
                        compose,
                        intValue
                );
            }
        }
    }

    // Constructor for recentCallsItem
    public ContactSectionLambda(
            Z0.r_2 modifier,
            List contacts,
            IncomingCallData incomingCallData,
            L9.e_2 callback,
            a0_2 state
    ) {
        // This constructor fixes kind 2, so its fields are read only by the default branch of
        // invoke, which casts trailing back to L9.e_2 and extra to IncomingCallData.
        this.kind = 2;
        this.subject = modifier;
        this.detail = contacts;
        this.extra = incomingCallData;
        this.trailing = callback;
        this.state = state;
    }

    // Constructor for availabilityContent
    public ContactSectionLambda(
            MicCamAvailability availability,
            ConsentScreenViewModel viewModel,
            a0_2 permanentlyDenied$delegate,
            o5.a_2 retryClick,
            a0_2 availabilityState
    ) {
        // Kind 0 stores retryClick in trailing and availabilityState in extra, the slots that the
        // kind 0 branch of invoke casts back.
        this.kind = 0;
        this.subject = availability;
        this.detail = viewModel;
        this.state = permanentlyDenied$delegate;
        this.trailing = retryClick;
        this.extra = availabilityState;
    }
}
