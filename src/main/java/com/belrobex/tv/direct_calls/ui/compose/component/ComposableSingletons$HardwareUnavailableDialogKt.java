/*
 * Holds two Function2 values, one per dialog kind, built once in the static initializer, plus
 * private bodies that public static entry points forward to. Each content body checks P on the p_2
 * composer. When P is true it obtains a confirm and a dismiss Function0, then calls
 * HardwareUnavailableDialog with a fixed HardwareDialogType; otherwise it calls S. The four
 * confirm and dismiss bodies only return Unit. The two getters hand out the stored values.
 */
package com.belrobex.tv.direct_calls.ui.compose.component;

import N0.U_2;
import N0.k;
import N0.l;
import N0.p_2;

import V0.g_2;

import callbacks.ClickAction;

import app.coroutines.context.ContextOperator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$HardwareUnavailableDialogKt {

    public static final ComposableSingletons$HardwareUnavailableDialogKt INSTANCE;

    private static Function2 _lambda$_523329413 = null;

    private static Function2 _lambda$_1506008520 = null;

    static {
        // Runs once when the class loads, so both fields are non-null before any getter is called
        // despite their null initializers.
        ComposableSingletons$HardwareUnavailableDialogKt composableSingletons$HardwareUnavailableDialogKt = new ComposableSingletons$HardwareUnavailableDialogKt();
        INSTANCE = composableSingletons$HardwareUnavailableDialogKt;
        // The first g_2 argument matches the number in the field name; the ContextOperator ids 19
        // and 20 are the only other difference between the two values.
        _lambda$_523329413 = new g_2(-523329413, new ContextOperator(19), false);
        _lambda$_1506008520 = new g_2(-1506008520, new ContextOperator(20), false);
    }

    // Entry points used by the lambda classes that wrap the bodies below.
    public static Unit noMicWarningContent(l $composer, int $changed) {
        // The six public methods are thin forwarders: two reach the content bodies with the
        // composer and mask, and four reach the empty confirm and dismiss bodies.
        return lambda__1506008520$lambda$9($composer, $changed);
    }

    public static Unit noMicWarningOnDismiss() {
        return lambda__1506008520$lambda$9$lambda$8$lambda$7();
    }

    public static Unit noHardwareOnConfirm() {
        return lambda__523329413$lambda$4$lambda$1$lambda$0();
    }

    public static Unit noHardwareContent(l $composer, int $changed) {
        return lambda__523329413$lambda$4($composer, $changed);
    }

    public static Unit noMicWarningOnConfirm() {
        return lambda__1506008520$lambda$9$lambda$6$lambda$5();
    }

    public static Unit noHardwareOnDismiss() {
        return lambda__523329413$lambda$4$lambda$3$lambda$2();
    }

    private static final Unit lambda__523329413$lambda$4(l $composer, int $changed) {
        p_2 composerImpl = (p_2) $composer;
        // P receives the low bit of $changed and whether the two low bits differ from 2. For
        // example, $changed 2 gives (0, false) and $changed 3 gives (1, true), and the result
        // picks between drawing the dialog and calling S.
        if (composerImpl.P($changed & 1, ($changed & 3) != 2)) {
            HardwareDialogType type = HardwareDialogType.NO_HARDWARE;
            // Each callback is created once and then reused from the remembered slot.
            Object rememberedConfirm = composerImpl.M();
            U_2 empty = k.a;
            // The match against k.a is by reference; any other value returned by M is used as is
            // and must be a Function0, or the cast below throws ClassCastException.
            if (rememberedConfirm == empty) {
                rememberedConfirm = new ClickAction(12);
                composerImpl.j0(rememberedConfirm);
            }
            Function0 onConfirm = (Function0) rememberedConfirm;
            Object rememberedDismiss = composerImpl.M();
            if (rememberedDismiss == empty) {
                rememberedDismiss = new ClickAction(13);
                composerImpl.j0(rememberedDismiss);
            }
            Function0 onDismiss = (Function0) rememberedDismiss;
            // The type is constant in this body, so the two content bodies differ only in this
            // value and in the ClickAction ids, 12 and 13 here versus 10 and 11 below.
            HardwareUnavailableDialogKt.HardwareUnavailableDialog(type, onConfirm, onDismiss, composerImpl, 438);
        } else {
            composerImpl.S();
        }
        return Unit.INSTANCE;
    }

    /**
     * Confirm body for the no-hardware case, reached from noHardwareOnConfirm; it only returns
     * Unit.
     */
    private static final Unit lambda__523329413$lambda$4$lambda$1$lambda$0() {
        return Unit.INSTANCE;
    }

    /**
     * Dismiss body for the no-hardware case, reached from noHardwareOnDismiss; it only returns
     * Unit.
     */
    private static final Unit lambda__523329413$lambda$4$lambda$3$lambda$2() {
        return Unit.INSTANCE;
    }

    /**
     * Same steps as the no-hardware body, with NO_MIC_WARNING and ClickAction ids 10 and 11.
     */
    private static final Unit lambda__1506008520$lambda$9(l $composer, int $changed) {
        p_2 composerImpl = (p_2) $composer;
        if (composerImpl.P($changed & 1, ($changed & 3) != 2)) {
            HardwareDialogType type = HardwareDialogType.NO_MIC_WARNING;
            // Each callback is created once and then reused from the remembered slot.
            Object rememberedConfirm = composerImpl.M();
            U_2 empty = k.a;
            if (rememberedConfirm == empty) {
                rememberedConfirm = new ClickAction(10);
                composerImpl.j0(rememberedConfirm);
            }
            Function0 onConfirm = (Function0) rememberedConfirm;
            Object rememberedDismiss = composerImpl.M();
            if (rememberedDismiss == empty) {
                rememberedDismiss = new ClickAction(11);
                composerImpl.j0(rememberedDismiss);
            }
            Function0 onDismiss = (Function0) rememberedDismiss;
            HardwareUnavailableDialogKt.HardwareUnavailableDialog(type, onConfirm, onDismiss, composerImpl, 438);
        } else {
            composerImpl.S();
        }
        return Unit.INSTANCE;
    }

    /**
     * Confirm body reached from noMicWarningOnConfirm; it only returns Unit.
     */
    private static final Unit lambda__1506008520$lambda$9$lambda$6$lambda$5() {
        return Unit.INSTANCE;
    }

    /**
     * Dismiss body reached from noMicWarningOnDismiss; it only returns Unit.
     */
    private static final Unit lambda__1506008520$lambda$9$lambda$8$lambda$7() {
        return Unit.INSTANCE;
    }

    /**
     * Returns the value built with -523329413 in the static initializer; the getter name is used
     * as it stands.
     */
    public final Function2 getLambda$_523329413$arattaitv_release() {
        return _lambda$_523329413;
    }

    public final Function2 getLambda$_1506008520$arattaitv_release() {
        return _lambda$_1506008520;
    }
}
