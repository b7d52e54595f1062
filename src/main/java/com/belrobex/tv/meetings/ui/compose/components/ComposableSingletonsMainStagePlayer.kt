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
 * The lambda is built once in this object, so every read of the getter returns the same instance
 * under key 670879343.
 */
internal object `ComposableSingletons$MainStagePlayerKt` {
    @JvmField
    private val mainStageSpotlightContentLambda: h_2 =
        g_2(
            670879343,
            { scope: u_2, composer: l, changed: Int -> mainStageSpotlightContent(scope, composer, changed) },
            false
        )

    fun mainStageSpotlightContent(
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
        // 19 covers bit 0, the scope's equal bit 2 and bit 16. A value of 18 sends the call to S
        // without drawing.
        if (composerImpl.P(i2 and 1, (i2 and 19) != 18)) {
            val headerIconModifierBackground = Z0.o_2.a
            // The icon has a fixed 20f size aligned by Z0.d_2.j and does not read the constraints
            // from the scope.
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

    internal val `lambda$670879343`: h_2
        get() = mainStageSpotlightContentLambda
}
