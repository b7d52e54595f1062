package com.belrobex.tv.recordingplayer.presentation.ui.components

import K0.G_2
import N0.l
import N0.p_2
import Z0.o_2
import androidx.compose.foundation.layout.d_2
import com.belrobex.tv.ui.compose.resources.LightOnPrimary
import l0.x_2
import t0.v_2
import w0.O_2
import w9.z_2

object `ComposableSingletons$RecordedPlayerBufferLoaderKt` {
    internal val `lambda$_407826611`: L9.h_2 =
        V0.g_2(-407826611, { animatedVisibilityScope: x_2, composer: l, changed: Int ->
            bufferLoaderContent(animatedVisibilityScope, composer, changed)
        }, false)

    /**
     * Emits one node whose only content is the 64-sized G_2 call. The one c0() call here is
     * matched by the one q(true) before the return, so the steps in between must stay inside that
     * pair.
     */
    private fun bufferLoaderContent(animatedVisibilityScope: x_2, composer: l, changed: Int): z_2 {
        val fillModifier = androidx.compose.foundation.a_2.j(d_2.c, false, null, 2)
        val measurePolicy = v_2.a(t0.j_2.d, Z0.d_2.n, composer, 54)
        val composerImpl = composer as p_2
        val keyHash = composerImpl.P
        val locals = composerImpl.m()
        val materialized = Z0.a_2.c(composer, fillModifier)
        val nodeFactory = y1.i_2.b
        val applier: O_2 = composerImpl.a
        composerImpl.c0()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.m0()
        }
        N0.b_2.z(y1.i_2.f, composer, measurePolicy)
        N0.b_2.z(y1.i_2.e, composer, locals)
        val keyHashSetter = y1.i_2.i
        // The key-hash setter runs only on the O pass or when M() no longer equals the hash read
        // before c0(). Otherwise the stored value is left as it is.
        if (composerImpl.O || composerImpl.M() != keyHash) {
            kotlin.jvm.internal.k.z(keyHash, composerImpl, keyHash, keyHashSetter)
        }
        N0.b_2.z(y1.i_2.c, composer, materialized)
        G_2.c(
            d_2.m(o_2.a, 64f),
            LightOnPrimary,
            2f,
            0L,
            0,
            composer,
            438,
            24
        )
        composerImpl.q(true)
        return z_2.a
    }
}
