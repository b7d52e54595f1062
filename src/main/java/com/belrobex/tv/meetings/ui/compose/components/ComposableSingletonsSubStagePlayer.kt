package com.belrobex.tv.meetings.ui.compose.components

import A3.M_2

import F7.a_2

import L9.h_2

import N0.l
import N0.p_2

import V0.g_2

import androidx.compose.foundation.layout.d_2

import com.belrobex.tv.ui.compose.resources.LightOnPrimary

import t0.u_2

/**
 * The content matches the main stage singleton except for key 2029562864, so keep the two in step
 * when the icon changes.
 */
internal object `ComposableSingletons$SubStagePlayerKt` {
    @JvmField
    private val subStageSpotlightContentLambda: h_2 =
        g_2(
            2029562864,
            { scope: u_2, composer: l, changed: Int -> subStageSpotlightContent(scope, composer, changed) },
            false
        )

    fun subStageSpotlightContent(
        boxWithConstraintsScope: u_2,
        composer: l,
        i: Int
    ) {
        var i2: Int
        if (i and 6 == 0) {
            i2 = i or if ((composer as p_2).g(boxWithConstraintsScope)) 4 else 2
        } else {
            i2 = i
        }
        val composerImpl = composer as p_2
        // As in the main stage version, 18 under mask 19 skips drawing and calls S.
        if (composerImpl.P(i2 and 1, (i2 and 19) != 18)) {
            val headerIconModifierBackground = Z0.o_2.a
            // The icon has a fixed 20f size and is independent of the tile's constraints.
            val screenShareIcon = d_2.m(headerIconModifierBackground, 20f)
            val spotlightModifier = androidx.compose.foundation.layout.b_2.a.a(
                screenShareIcon,
                Z0.d_2.j
            )
            M_2.a(
                a_2.x(2131231071, composerImpl, 6),
                "spotlight_icon",
                spotlightModifier,
                LightOnPrimary,
                composerImpl,
                3120,
                0
            )
        } else {
            composerImpl.S()
        }
    }

    internal val `lambda$2029562864`: h_2
        get() = subStageSpotlightContentLambda
}
