package com.belrobex.tv.meetings.ui.compose.components

import K0.G_2

import N0.b_2
import N0.l
import N0.p_2

import Z0.a_2
import Z0.d_2

import kotlin.jvm.internal.k

import t0.T_2
import t0.j_2

import y1.i_2

/**
 * The slots use the same layout as above: modifier under 6, color under 48 and indeterminate under
 * 384, compared by g, f and h.
 */
fun CircularInfiniteProgressBar_iJQMabo(
    modifier: Z0.r_2,
    color: Long,
    indeterminate: Boolean,
    composer: l,
    changed: Int
) {
    var i2: Int
    val composerImpl = composer as p_2
    composerImpl.a0(-1297678347)
    if (changed and 6 == 0) {
        i2 = changed or if (composerImpl.g(modifier)) 4 else 2
    } else {
        i2 = changed
    }
    if (changed and 48 == 0) {
        i2 = i2 or if (composerImpl.f(color)) 32 else 16
    }
    if (changed and 384 == 0) {
        i2 = i2 or if (composerImpl.h(indeterminate)) 256 else 128
    }
    if (composerImpl.P(i2 and 1, (i2 and 147) != 146)) {
        // When indeterminate is false nothing is drawn and only an empty group is opened. The
        // q(false) after the branches closes either one.
        if (indeterminate) {
            composerImpl.Y(-134872925)
            val measurePolicy = T_2.a(
                j_2.d,
                d_2.l,
                composerImpl,
                54
            )
            val composition = composerImpl.P
            val compositionLocalMapM = composerImpl.m()
            val updatedModifierJC = a_2.c(composerImpl, modifier)
            val composable = i_2.b
            composerImpl.c0()
            if (composerImpl.O) {
                composerImpl.l(composable)
            } else {
                composerImpl.m0()
            }
            b_2.z(i_2.f, composerImpl, measurePolicy)
            b_2.z(i_2.e, composerImpl, compositionLocalMapM)
            val setCompositeKeyHash = i_2.i
            if (composerImpl.O || composerImpl.M() != composition) {
                k.z(composition, composerImpl, composition, setCompositeKeyHash)
            }
            b_2.z(i_2.c, composerImpl, updatedModifierJC)
            // i2 and 112 forwards color's own slot into G_2.c, so a color already known to be
            // equal stays known there.
            G_2.c(null, color, 2f, 0L, 0, composerImpl, i2 and 112 or 384, 25)
            composerImpl.q(true)
        } else {
            composerImpl.Y(-135410899)
        }
        composerImpl.q(false)
    } else {
        composerImpl.S()
    }
    val recomposeScope = composerImpl.u()
    if (recomposeScope != null) {
        // Replays with the same arguments and changed or 1.
        recomposeScope.d = { composer2: l, _: Int ->
            CircularInfiniteProgressBar_iJQMabo(modifier, color, indeterminate, composer2, b_2.C(changed or 1))
        }
    }
}
