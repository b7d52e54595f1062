/*
 * Two-argument function object that replays one of three composables with captured arguments plus
 * a composer and Integer flags: a settings item (kind 0), the recent calls section (1) or an
 * upcoming meeting card (any other). The state, changed and defaultFlags values go to every branch
 * unchanged, while the five untyped fields are cast per branch.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.components;

import K0.s_2;

import L9.a_2;
import L9.e_2;
import L9.g_2;

import N0.Y0_2;
import N0.a0_2;
import N0.l;

import Z0.r_2;

import com.belrobex.tv.domain.entity.ScheduledMeeting;
import com.belrobex.tv.recordingplayer.presentation.ui.composables.PlayBackSpeed;
import com.belrobex.tv.ui.compose.component.RecentCallsSectionKt;
import com.belrobex.tv.ui.compose.component.UpcomingMeetingCardKt;

import e1.t_2;

import java.util.List;

public final class SectionContentLambda implements g_2 {
    // Selects which composable is invoked; the captured objects depend on it.
    public final int kind;
    /**
     * A PlayBackSpeed for kind 0 and an r_2 modifier for the other kinds.
     */
    public final Object first;
    public final a0_2 state;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final int changed;
    public final int defaultFlags;

    /**
     * Types first as r_2 and fifth as e_2, which fit only the non-zero kinds, since kind 0 casts
     * first to PlayBackSpeed.
     */
    public SectionContentLambda(r_2 modifier, a0_2 state, Object second, Object third, Object fourth, e_2 callback, int changed, int defaultFlags, int kind) {
        this.kind = kind;
        this.first = modifier;
        this.state = state;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = callback;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        switch (this.kind) {
            case 0:
                // Here second must be a Boolean and third and fourth must be a_2 values, matching
                // the dedicated kind 0 constructor.
                return SettingsItemKt.SettingsItemComposable$lambda$1((PlayBackSpeed) this.first, (Boolean) this.second, (a_2) this.third, (a_2) this.fourth, (s_2) this.fifth, this.state, this.changed, this.defaultFlags, (l) composer, ((Integer) force).intValue());
            case 1:
                return RecentCallsSectionKt.restartRecentCallsSection((r_2) this.first, this.state, (List) this.second, (e_2) this.third, (Y0_2) this.fourth, (e_2) this.fifth, this.changed, this.defaultFlags, (l) composer, ((Integer) force).intValue());
            default:
                // Every kind other than 0 and 1 reaches this branch, and third must be a
                // ScheduledMeeting.
                return UpcomingMeetingCardKt.restartUpcomingMeetingCard((r_2) this.first, this.state, (g_2) this.second, (ScheduledMeeting) this.third, (t_2) this.fourth, (e_2) this.fifth, this.changed, this.defaultFlags, (l) composer, ((Integer) force).intValue());
        }
    }

    /**
     * Always sets kind 0 and stores speed, selected, onClick and onClose in first to fourth.
     */
    public SectionContentLambda(PlayBackSpeed speed, Boolean selected, a_2 onClick, a_2 onClose, s_2 fifth, a0_2 state, int changed, int defaultFlags) {
        this.kind = 0;
        this.first = speed;
        this.second = selected;
        this.third = onClick;
        this.fourth = onClose;
        this.fifth = fifth;
        this.state = state;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }
}
