package com.belrobex.tv.recordingplayer.presentation.ui.components

import A3.M_2
import N0.l
import Z0.o_2
import androidx.compose.foundation.layout.d_2
import com.belrobex.tv.ui.compose.resources.LightOnPrimary
import g1.Q_2
import g1.s_2
import java.util.ArrayList
import l0.x_2
import app.webrtc.A_2
import app.webrtc.I_2
import app.webrtc.n_2
import app.webrtc.t_2
import app.webrtc.v_2
import t0.p_2
import w0.O_2
import w9.z_2

/**
 * The number in each field name equals the key passed to V0.g_2, written with an underscore for a
 * minus sign. Keep the name and the key in step.
 */
object `ComposableSingletons$RecordedPlayerPlayPauseButtonKt` {
    internal val `lambda$1434395143`: L9.h_2 =
        V0.g_2(1434395143, { animatedVisibilityScope: x_2, composer: l, changed: Int ->
            buildPlayIcon(animatedVisibilityScope, composer, changed)
        }, false)

    internal val `lambda$_237875654`: L9.h_2 =
        V0.g_2(-237875654, { animatedVisibilityScope: x_2, composer: l, changed: Int ->
            buildReplayIcon(animatedVisibilityScope, composer, changed)
        }, false)

    /**
     * Builds two nested nodes. The outer one uses d_2.c with alignment a. The inner one is sized
     * 80 with the rounded background and alignment e, and the icon is centred in it.
     */
    private fun buildPlayIcon(animatedVisibilityScope: x_2, composer: l, changed: Int): z_2 {
        val fillModifier = d_2.c
        val outerPolicy = p_2.d(Z0.d_2.a, false)
        val composerImpl = composer as N0.p_2
        val outerKeyHash = composerImpl.P
        val outerLocals = composerImpl.m()
        val outerModifier = Z0.a_2.c(composer, fillModifier)
        val nodeFactory = y1.i_2.b
        val applier: O_2 = composerImpl.a
        composerImpl.c0()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.m0()
        }
        val policySetter = y1.i_2.f
        N0.b_2.z(policySetter, composer, outerPolicy)
        val localsSetter = y1.i_2.e
        N0.b_2.z(localsSetter, composer, outerLocals)
        val keyHashSetter = y1.i_2.i
        // Same guard as the inner node below: the setter runs only on the O pass or when the
        // stored hash differs from outerKeyHash.
        if (composerImpl.O || composerImpl.M() != outerKeyHash) {
            kotlin.jvm.internal.k.z(outerKeyHash, composerImpl, outerKeyHash, keyHashSetter)
        }
        val modifierSetter = y1.i_2.c
        N0.b_2.z(modifierSetter, composer, outerModifier)
        val modifierCompanion = o_2.a
        val sizedModifier = d_2.m(modifierCompanion, 80f)
        // 40 is half of the 80 passed to d_2.m above, so the rounded shape becomes a full circle.
        // The same value is also used as the icon size below, so changing it changes both.
        val cornerRadius = 40f
        val roundShape = z0.f_2.a(cornerRadius)
        // Semi-transparent circle background
        val backgroundModifier =
            androidx.compose.foundation.a_2.b(sizedModifier, g1.o_2.e(3423211295L), roundShape)
        val contentAlignment = Z0.d_2.e
        val alignedModifier = androidx.compose.foundation.layout.b_2.a.a(backgroundModifier, contentAlignment)
        val innerPolicy = p_2.d(contentAlignment, false)
        val innerKeyHash = composerImpl.P
        val innerLocals = composerImpl.m()
        val innerModifier = Z0.a_2.c(composer, alignedModifier)
        composerImpl.c0()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.m0()
        }
        N0.b_2.z(policySetter, composer, innerPolicy)
        N0.b_2.z(localsSetter, composer, innerLocals)
        if (composerImpl.O || composerImpl.M() != innerKeyHash) {
            kotlin.jvm.internal.k.z(innerKeyHash, composerImpl, innerKeyHash, keyHashSetter)
        }
        N0.b_2.z(modifierSetter, composer, innerModifier)
        val iconModifier = d_2.m(modifierCompanion, cornerRadius)
        // Play icon, built once and cached
        var playArrow: m1.g_2? = a.a_2.b_3
        // The path coordinates are in the 24 by 24 viewport given to the builder, not in the
        // size-40 space the icon is drawn at. The null check means only the first call pays for
        // building; later calls reuse the stored instance.
        if (playArrow == null) {
            val builder = m1.f_2("Rounded.PlayArrow", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val pathFillType = I_2.a
            val fill = Q_2(s_2.b)
            val pathNodes = ArrayList<Any>(32)
            pathNodes.add(m1.o_2(8.0f, 6.82f))
            pathNodes.add(A_2(10.36f))
            pathNodes.add(t_2(0.0f, 0.79f, 0.87f, 1.27f, 1.54f, 0.84f))
            pathNodes.add(v_2(8.14f, -5.18f))
            pathNodes.add(t_2(0.62f, -0.39f, 0.62f, -1.29f, 0.0f, -1.69f))
            pathNodes.add(n_2(9.54f, 5.98f))
            // Curves back to the start point (8, 6.82) so the closing node ends the shape where it
            // began.
            pathNodes.add(m1.l(8.87f, 5.55f, 8.0f, 6.03f, 8.0f, 6.82f))
            pathNodes.add(m1.k.c)
            m1.f_2.a(builder, pathNodes, fill)
            playArrow = builder.b()
            a.a_2.b_3 = playArrow
        }
        M_2.b(
            playArrow,
            "play_arrow_icon",
            iconModifier,
            LightOnPrimary,
            composer,
            3504,
            0
        )
        // Two q(true) calls for the two c0() calls above, closing the inner node first and then
        // the outer one.
        composerImpl.q(true)
        composerImpl.q(true)
        return z_2.a
    }

    /**
     * Same two-node layout, sizes and colours as buildPlayIcon. Only the cached vector differs.
     */
    private fun buildReplayIcon(animatedVisibilityScope: x_2, composer: l, changed: Int): z_2 {
        val fillModifier = d_2.c
        val outerPolicy = p_2.d(Z0.d_2.a, false)
        val composerImpl = composer as N0.p_2
        val outerKeyHash = composerImpl.P
        val outerLocals = composerImpl.m()
        val outerModifier = Z0.a_2.c(composer, fillModifier)
        val nodeFactory = y1.i_2.b
        val applier: O_2 = composerImpl.a
        composerImpl.c0()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.m0()
        }
        val policySetter = y1.i_2.f
        N0.b_2.z(policySetter, composer, outerPolicy)
        val localsSetter = y1.i_2.e
        N0.b_2.z(localsSetter, composer, outerLocals)
        val keyHashSetter = y1.i_2.i
        if (composerImpl.O || composerImpl.M() != outerKeyHash) {
            kotlin.jvm.internal.k.z(outerKeyHash, composerImpl, outerKeyHash, keyHashSetter)
        }
        val modifierSetter = y1.i_2.c
        N0.b_2.z(modifierSetter, composer, outerModifier)
        val modifierCompanion = o_2.a
        val sizedModifier = d_2.m(modifierCompanion, 80f)
        val cornerRadius = 40f
        val roundShape = z0.f_2.a(cornerRadius)
        // Semi-transparent circle background
        val backgroundModifier =
            androidx.compose.foundation.a_2.b(sizedModifier, g1.o_2.e(3423211295L), roundShape)
        val contentAlignment = Z0.d_2.e
        val alignedModifier = androidx.compose.foundation.layout.b_2.a.a(backgroundModifier, contentAlignment)
        val innerPolicy = p_2.d(contentAlignment, false)
        val innerKeyHash = composerImpl.P
        val innerLocals = composerImpl.m()
        val innerModifier = Z0.a_2.c(composer, alignedModifier)
        composerImpl.c0()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.m0()
        }
        N0.b_2.z(policySetter, composer, innerPolicy)
        N0.b_2.z(localsSetter, composer, innerLocals)
        if (composerImpl.O || composerImpl.M() != innerKeyHash) {
            kotlin.jvm.internal.k.z(innerKeyHash, composerImpl, innerKeyHash, keyHashSetter)
        }
        N0.b_2.z(modifierSetter, composer, innerModifier)
        val iconModifier = d_2.m(modifierCompanion, cornerRadius)
        // Replay icon, built once and cached
        var replay: m1.g_2? = com.bumptech.glide.e_2.a_3
        // Here the path is built with e5.b_2 calls instead of an explicit node list. It uses the
        // same 24 by 24 viewport and starts and ends at (12, 5).
        if (replay == null) {
            val builder = m1.f_2("Rounded.Replay", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val pathFillType = I_2.a
            val fill = Q_2(s_2.b)
            val pathBuilder = e5.b_2(3, false)
            pathBuilder.k(12.0f, 5.0f)
            pathBuilder.n(2.21f)
            pathBuilder.e(0.0f, -0.45f, -0.54f, -0.67f, -0.85f, -0.35f)
            pathBuilder.j(-3.8f, 3.79f)
            pathBuilder.e(-0.2f, 0.2f, -0.2f, 0.51f, 0.0f, 0.71f)
            pathBuilder.j(3.79f, 3.79f)
            pathBuilder.e(0.32f, 0.31f, 0.86f, 0.09f, 0.86f, -0.36f)
            pathBuilder.n(7.0f)
            pathBuilder.e(3.73f, 0.0f, 6.68f, 3.42f, 5.86f, 7.29f)
            pathBuilder.e(-0.47f, 2.27f, -2.31f, 4.1f, -4.57f, 4.57f)
            pathBuilder.e(-3.57f, 0.75f, -6.75f, -1.7f, -7.23f, -5.01f)
            pathBuilder.e(-0.07f, -0.48f, -0.49f, -0.85f, -0.98f, -0.85f)
            pathBuilder.e(-0.6f, 0.0f, -1.08f, 0.53f, -1.0f, 1.13f)
            pathBuilder.e(0.62f, 4.39f, 4.8f, 7.64f, 9.53f, 6.72f)
            pathBuilder.e(3.12f, -0.61f, 5.63f, -3.12f, 6.24f, -6.24f)
            pathBuilder.d(20.84f, 9.48f, 16.94f, 5.0f, 12.0f, 5.0f)
            pathBuilder.c()
            m1.f_2.a(builder, pathBuilder.a, fill)
            replay = builder.b()
            com.bumptech.glide.e_2.a_3 = replay
        }
        M_2.b(
            replay,
            "play_arrow_icon",
            iconModifier,
            LightOnPrimary,
            composer,
            3504,
            0
        )
        // Closes the inner node and then the outer one, matching the two c0() calls.
        composerImpl.q(true)
        composerImpl.q(true)
        return z_2.a
    }
}
