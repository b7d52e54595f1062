package com.belrobex.tv.ui.activity

import A3.N0_2
import N0.l
import V0.g_2
import com.belrobex.tv.ui.compose.resources.body1
import t0.V_2

object ComposableSingletons {
  // Button label text
  internal val firstButtonLabel = g_2(
      -976979112, { _: V_2, composer: l, changed: Int ->
    val composerImpl = composer as N0.p_2
    // The label is rendered only when the change flags masked with 0x11 differ from 16; otherwise
    // the else branch runs.
    if (composerImpl.P(changed and 1, (changed and 0x11) != 16)) {
      // Styled with body1; the two labels differ only in key and text resource.
      N0_2.b(G.p_2.l0(composerImpl, 2132082903),
          null, 0L, 0L, null, 0L, null, 0L, 0, false,
          0, 0, null, body1, composerImpl, 0,
          1572864, 65534)
    } else {
      composerImpl.S()
    }
  }, false)
  // Button label text
  internal val secondButtonLabel =
      g_2(741544079, { _: V_2, composer: l, changed: Int ->
        val composerImpl = composer as N0.p_2
        if (composerImpl.P(changed and 1, (changed and 0x11) != 16)) {
          N0_2.b(G.p_2.l0(composerImpl, 2132083225), null, 0L, 0L, null, 0L, null, 0L, 0, false,
              0, 0, null, body1, composerImpl,
              0, 1572864, 65534)
        } else {
          composerImpl.S()
        }
      }, false)
}
