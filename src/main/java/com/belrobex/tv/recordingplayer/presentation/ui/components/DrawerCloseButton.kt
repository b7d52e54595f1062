package com.belrobex.tv.recordingplayer.presentation.ui.components

import A3.M_2
import L9.e_2
import N0.a0_2
import N0.l
import N0.p_2
import Z0.d_2
import Z0.o_2
import Z0.r_2
import com.belrobex.tv.ui.compose.resources.LightOnPrimary
import e1.w_2
import e1.x_2

fun DrawerCloseButton(
    modifier: r_2,
    checked: Boolean,
    icon: m1.g_2,
    onClick: L9.a_2,
    composer: l,
    changed: Int
) {
    val composerImpl = composer as p_2
    composerImpl.a0(760064944)
    // Each parameter has its own flag slot: modifier 0x6, checked 0x30, icon 0x180, onClick 0xc00.
    // A slot the caller left at zero gets the higher value (4, 32, 256, 2048) when its g/h/i check
    // returns true, and the lower one otherwise.
    var dirty = if ((changed and 6) == 0) (if (composerImpl.g(modifier)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) dirty = dirty or (if (composerImpl.h(checked)) 32 else 16)
    if ((changed and 0x180) == 0) dirty = dirty or (if (composerImpl.g(icon)) 256 else 128)
    if ((changed and 0xc00) == 0) dirty = dirty or (if (composerImpl.i(onClick)) 2048 else 1024)
    // 0x493 keeps bit 0 plus the low bit of each slot. If every slot holds its lower value
    // (2+16+128+1024 = 1170) and bit 0 is clear, the second argument is false and S() runs instead
    // of the body.
    if (composerImpl.P(dirty and 1, (dirty and 0x493) != 1170)) {
        // Created on the first pass and read back from M() afterwards. Focus starts as false.
        var rememberedFocus = composerImpl.M()
        val empty = N0.k.a
        if (rememberedFocus == empty) {
            rememberedFocus = N0.b_2.v(false)
            composerImpl.j0(rememberedFocus)
        }
        val focused = rememberedFocus as a0_2<Boolean>
        var rememberedFocusListener = composerImpl.M()
        if (rememberedFocusListener == empty) {
            // Stored the same way, so the listener keeps writing to the focused state it captured
            // when it was created.
            rememberedFocusListener = { state: w_2 ->
                updateCheckedState(focused, state)
            }
            composerImpl.j0(rememberedFocusListener)
        }
        val onFocusChanged = rememberedFocusListener as e_2
        val modifierCompanion = o_2.a
        // Background and icon colors swap while the button is focused
        val boxModifier = androidx.compose.foundation.a_2.b(
            androidx.compose.foundation.a_2.e(
                androidx.compose.ui.focus.a_2.c(modifierCompanion, onFocusChanged).f(modifier),
                r0.l(),
                null,
                checked,
                onClick,
                24
            ).f(
                if (checked) androidx.compose.foundation.a_2.j(modifierCompanion, false, null, 3)
                else androidx.compose.foundation.a_2.j(modifierCompanion, false, null, 2)
            ),
            if (focused.value) LightOnPrimary else g1.o_2.e(4280362023L),
            z0.f_2.a
        )
        val boxPolicy = t0.p_2.d(d_2.e, false)
        val keyHash = composerImpl.P
        val locals = composerImpl.m()
        val materialized = Z0.a_2.c(composerImpl, boxModifier)
        val nodeFactory = y1.i_2.b
        composerImpl.c0()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.m0()
        }
        N0.b_2.z(y1.i_2.f, composerImpl, boxPolicy)
        N0.b_2.z(y1.i_2.e, composerImpl, locals)
        val keyHashSetter = y1.i_2.i
        if (composerImpl.O || composerImpl.M() != keyHash) {
            kotlin.jvm.internal.k.z(keyHash, composerImpl, keyHash, keyHashSetter)
        }
        N0.b_2.z(y1.i_2.c, composerImpl, materialized)
        M_2.b(
            icon,
            "close_icon",
            androidx.compose.foundation.layout.d_2.m(modifierCompanion, 16f),
            if (focused.value) g1.o_2.e(4278197553L) else LightOnPrimary,
            composerImpl,
            ((dirty shr 6) and 0xe) or 0x1b0,
            0
        )
        composerImpl.q(true)
    } else {
        composerImpl.S()
    }
    val scope = composerImpl.u()
    if (scope != null) {
        // Re-invokes with the same arguments and bit 0 of changed set. The masked value then
        // cannot equal 1170, so the body runs.
        scope.d = { nextComposer: l, force: Int ->
            DrawerCloseButton(modifier, checked, icon, onClick, nextComposer, N0.b_2.C(changed or 1))
            w9.z_2.a
        }
    }
}

private fun updateCheckedState(interactionSource: a0_2<Boolean>, it: w_2): w9.z_2 {
    interactionSource.value = (it as x_2).a()
    return w9.z_2.a
}
