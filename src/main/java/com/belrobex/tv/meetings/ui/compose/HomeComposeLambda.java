/*
 * Serves five composable blocks through one three-argument callback: the consent video preview,
 * the main stage content, the frequently contacted contacts, a scheduled meeting card and a home
 * screen item. A constructor stores a shared a0_2 state plus three generic values. invoke casts
 * those values back per kind and then adds the scope, the N0.l value and the unboxed integer it
 * was called with. The casts in each branch, not the field names, define what each slot must hold
 * for a given kind.
 */
package com.belrobex.tv.meetings.ui.compose;

import N0.Y0_2;
import N0.a0_2;

import com.belrobex.tv.domain.entity.ScheduledMeeting;
import com.belrobex.tv.meetings.ui.compose.components.MainStagePlayerKt;
import com.belrobex.tv.meetings.ui.compose.entity.MicCamAvailability;
import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel;
import com.belrobex.tv.ui.compose.component.FrequentlyContactedSectionKt;
import com.belrobex.tv.ui.compose.component.ScheduleMeetingCardKt;
import com.belrobex.tv.ui.compose.screens.HomeScreenKt;
import com.belrobex.tv.ui.viewmodel.HomePageViewModel;

import java.util.List;

import app.serialization.w_2;

public final class HomeComposeLambda implements L9.h_2 {
    public final int kind;
    public final a0_2 state;
    public final Object subject;
    public final Object detail;
    public final Object extra;

    /**
     * This constructor always sets kind 4, so the default branch of invoke handles it. That branch
     * reads subject as a HomePageViewModel, detail as the a0_2 width state and extra as the Y0_2
     * menu click value.
     */
    public HomeComposeLambda(
            a0_2 state, HomePageViewModel viewModel, a0_2 deviceWidth, Y0_2 onMenuIconClick) {
        this.kind = 4;
        this.state = state;
        this.subject = viewModel;
        this.detail = deviceWidth;
        this.extra = onMenuIconClick;
    }

    /**
     * The two general constructors take the same values but place state second or third. Java
     * picks one by the argument types, so a call whose second and third arguments are both of
     * static type a0_2 is ambiguous and does not compile.
     */
    public HomeComposeLambda(
            Object subject, a0_2 state, Object detail, Object extra,
            int kind) {
        this.kind = kind;
        this.subject = subject;
        this.state = state;
        this.detail = detail;
        this.extra = extra;
    }

    /**
     * This uses the same field mapping as the previous constructor; only the position of state in
     * the parameter list differs.
     */
    public HomeComposeLambda(
            Object subject, Object detail, a0_2 state, Object extra,
            int kind) {
        this.kind = kind;
        this.subject = subject;
        this.detail = detail;
        this.state = state;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object a, Object b, Object c) {
        switch (this.kind) {
            case 0: {
                ConsentScreenViewModel consentViewModel = (ConsentScreenViewModel) this.subject;
                MicCamAvailability availability = (MicCamAvailability) this.detail;
                o5.a_2 onErrorRetryClick = (o5.a_2) this.extra;
                t0.u_2 boxScope = (t0.u_2) a;
                N0.l compose = (N0.l) b;
                int intValue = ((Integer) c).intValue();
                // Kind 0 passes state second, between the view model and the availability. The
                // caller must therefore put the ConsentScreenViewModel in subject, the
                // MicCamAvailability in detail and the o5.a_2 retry action in extra.
                return ConsentScreenKt.videoPreviewContent(
                        consentViewModel,
                        state,
                        availability,
                        onErrorRetryClick,
                        boxScope,
                        compose,
                        intValue
                );
            }
            case 1: {
                app.meeting.model.F_2 arg1 = (app.meeting.model.F_2) this.subject;
                a0_2 arg2 = (a0_2) this.detail;
                Z0.r_2 onContactSelected = (Z0.r_2) this.extra;
                t0.u_2 boxScope = (t0.u_2) a;
                N0.l compose = (N0.l) b;
                int intValue = ((Integer) c).intValue();
                // Kind 1 reads detail as a second a0_2 and passes the stored state before it, so
                // swapping the two at construction swaps them in this call too.
                return MainStagePlayerKt.renderStageContent(
                        arg1,
                        state,
                        arg2,
                        onContactSelected,
                        boxScope,
                        compose,
                        intValue
                );
            }
            case 2: {
                // Both lists are raw and cast without checking their elements, so a wrong element
                // type shows up only inside frequentContactsItem.
                List contacts = (List) this.subject;
                List onRefreshMeetings = (List) this.detail;
                L9.a_2 onNavigateToHome = (L9.a_2) this.extra;
                w_2 lazyScope = (w_2) a;
                N0.l compose = (N0.l) b;
                int intValue = ((Integer) c).intValue();
                return FrequentlyContactedSectionKt.frequentContactsItem(
                        contacts,
                        onRefreshMeetings,
                        state,
                        onNavigateToHome,
                        lazyScope,
                        compose,
                        intValue
                );
            }
            case 3: {
                // Kind 3 expects subject to be a ScheduledMeeting, detail a String and extra a
                // Y0_2, and it receives a t0.x_2 column scope instead of a t0.u_2 box scope.
                ScheduledMeeting onIncomingCallHandled = (ScheduledMeeting) this.subject;
                String onRefreshMeetings = (String) this.detail;
                Y0_2 onMenuIconClick = (Y0_2) this.extra;
                t0.x_2 columnScope = (t0.x_2) a;
                N0.l compose = (N0.l) b;
                int intValue = ((Integer) c).intValue();
                return ScheduleMeetingCardKt.scheduleMeetingCardContent(
                        onIncomingCallHandled,
                        onRefreshMeetings,
                        state,
                        onMenuIconClick,
                        columnScope,
                        compose,
                        intValue
                );
            }
            // Kind 4 and any value above 3 or below 0 arrive here, and in this branch state is the
            // first argument instead of the second.
            default: {
                HomePageViewModel viewModel = (HomePageViewModel) this.subject;
                a0_2 deviceWidth = (a0_2) this.detail;
                Y0_2 onMenuIconClick = (Y0_2) this.extra;
                w_2 lazyScope = (w_2) a;
                N0.l compose = (N0.l) b;
                int intValue = ((Integer) c).intValue();
                return HomeScreenKt.homeScreenItem(
                        state,
                        viewModel,
                        deviceWidth,
                        onMenuIconClick,
                        lazyScope,
                        compose,
                        intValue
                );
            }
        }
    }
}
