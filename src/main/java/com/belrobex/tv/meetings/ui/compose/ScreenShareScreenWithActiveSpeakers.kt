package com.belrobex.tv.meetings.ui.compose

import androidx.compose.foundation.layout.VerticalAlignElement

import com.belrobex.tv.meetings.ui.compose.components.MainStagePlayer
import com.belrobex.tv.meetings.ui.compose.components.SubStagePlayer
import com.belrobex.tv.ui.compose.resources.DarkBlue

import kotlin.jvm.internal.k

import t0.T_2
import t0.V_2

import z0.f_2

/**
 * Each parameter owns a 3-bit slot in changed: screenSharePlayer under mask 6, mainStagePlayer
 * under 48, stagePlayers under 384. Bit 0 is kept apart and goes to P as its first argument.
 */
fun ScreenShareScreenWithActiveSpeakers(
    screenSharePlayer: L9.a_2,
    mainStagePlayer: L9.a_2,
    stagePlayers: L9.a_2,
    composer: N0.l,
    changed: Int
) {
    var i2: Int
    val composerImpl = composer as N0.p_2
    composerImpl.a0(895233275)
    // A zero slot means the caller gave no answer, so i() is asked and writes 4 for a differing
    // value or 2 for an equal one. The later slots shift that pair to 32/16 and 256/128.
    if (changed and 6 == 0) {
        i2 = changed or (if (composerImpl.i(screenSharePlayer)) 4 else 2)
    } else {
        i2 = changed
    }
    if (changed and 48 == 0) {
        i2 = i2 or if (composerImpl.i(mainStagePlayer)) 32 else 16
    }
    if (changed and 384 == 0) {
        i2 = i2 or if (composerImpl.i(stagePlayers)) 256 else 128
    }
    // If all three slots read equal, i2 and 147 is 2+16+128 = 146, so P gets false and the else
    // branch calls S instead of building the layout.
    if (composerImpl.P(i2 and 1, (i2 and 147) != 146)) {
        val fillModifier = androidx.compose.foundation.layout.d_2.c
        // The same inset is passed for both horizontal sides, while top and bottom differ (25.5f
        // and 30f).
        val horizontalPadding = 45f
        t0.b_2.a(
            androidx.compose.foundation.layout.a_2.o(fillModifier, horizontalPadding, 25.5f, horizontalPadding, 30f),
            Z0.d_2.e,
            V0.h_2.e(
                -765120175,
                composerImpl,
                { scope: t0.u_2, composer2: N0.l, changed2: Int ->
                    boxWithConstraintsContent(stagePlayers, screenSharePlayer, mainStagePlayer, scope, composer2, changed2)
                }
            ),
            composerImpl,
            3126,
            4
        )
    } else {
        composerImpl.S()
    }
    // The stored lambda replays with the incoming changed, not i2, so the next pass compares each
    // parameter again.
    val recomposeScope = composerImpl.u()
    if (recomposeScope != null) {
        recomposeScope.d = { composer2: N0.l, force: Int ->
            screenShareScreenWithActiveSpeakersRecompose(
                screenSharePlayer,
                mainStagePlayer,
                stagePlayers,
                changed,
                composer2,
                force
            )
        }
    }
}

/**
 * Emits one node holding the stage. When stagePlayers yields any entries, it adds a second node
 * with the mainStagePlayer tile plus at most two speaker tiles.
 */
private fun boxWithConstraintsContentBody(
    stagePlayers: L9.a_2,
    screenSharePlayer: L9.a_2,
    mainStagePlayer: L9.a_2,
    boxWithConstraintsScope: t0.u_2,
    composer: N0.l,
    changed: Int
) {
    var i2: Int
    if (changed and 6 == 0) {
        i2 = changed or if ((composer as N0.p_2).g(boxWithConstraintsScope)) 4 else 2
    } else {
        i2 = changed
    }
    val composerImpl = composer as N0.p_2
    if (composerImpl.P(i2 and 1, (i2 and 19) != 18)) {
        val horizontal = Z0.d_2.h
        val boxScope = androidx.compose.foundation.layout.b_2.a
        val companion = Z0.o_2.a
        val alignedModifier = boxScope.a(companion, horizontal)
        val measurePolicy = T_2.a(
            t0.j_2.g(12),
            Z0.d_2.k,
            composerImpl,
            6
        )
        val composition = composerImpl.P
        val compositionLocalMapM = composerImpl.m()
        val updatedModifierJC = Z0.a_2.c(composerImpl, alignedModifier)
        val composable = y1.i_2.b
        // This node is closed by the final q(true) of the function, and the nested one by the
        // q(true) after the loop. Dropping or reordering either unbalances the groups.
        composerImpl.c0()
        // O is true while the node is first inserted, so l creates it; otherwise m0 reuses the
        // existing one.
        if (composerImpl.O) {
            composerImpl.l(composable)
        } else {
            composerImpl.m0()
        }
        val setMeasurePolicy = y1.i_2.f
        N0.b_2.z(setMeasurePolicy, composerImpl, measurePolicy)
        val setCompositionLocalMap = y1.i_2.e
        N0.b_2.z(setCompositionLocalMap, composerImpl, compositionLocalMapM)
        val setCompositeKeyHash = y1.i_2.i
        // The key hash is written only on insertion or when the stored value differs from P.
        if (composerImpl.O || composerImpl.M() != composition) {
            k.z(composition, composerImpl, composition, setCompositeKeyHash)
        }
        val setModifier = y1.i_2.c
        N0.b_2.z(setModifier, composerImpl, updatedModifierJC)
        // stagePlayers is invoked on every executed pass, and its result must be a List of F_2 or
        // the cast throws.
        val speakerBox = stagePlayers.invoke() as List<app.meeting.model.F_2>
        // The stage gets 3f here against 1f on the speaker column, both through V_2.a.
        val speakerList = androidx.compose.foundation.a_2.b(
            V_2.a(androidx.compose.foundation.layout.d_2.c, 3f),
            DarkBlue,
            g1.o_2.a
        )
        val cornerRadius = 4f
        MainStagePlayer(a.a_2.t(speakerList, f_2.a(cornerRadius)), screenSharePlayer, composerImpl, 0, 0)
        // Each branch opens a group with its own key, so switching between empty and non-empty
        // swaps groups. The q(false) after the branches closes whichever one was opened.
        if (!speakerBox.isEmpty()) {
            composerImpl.Y(-556771058)
            val columnModifier = V_2.a(VerticalAlignElement(), 1f)
            val linearPolicy = t0.v_2.a(
                t0.j_2.g(8),
                Z0.d_2.n,
                composerImpl,
                54
            )
            val linearComposition = composerImpl.P
            val linearCompositionLocal = composerImpl.m()
            val linearModifier = Z0.a_2.c(composerImpl, columnModifier)
            composerImpl.c0()
            if (composerImpl.O) {
                composerImpl.l(composable)
            } else {
                composerImpl.m0()
            }
            N0.b_2.z(setMeasurePolicy, composerImpl, linearPolicy)
            N0.b_2.z(setCompositionLocalMap, composerImpl, linearCompositionLocal)
            if (composerImpl.O || composerImpl.M() != linearComposition) {
                k.z(linearComposition, composerImpl, linearComposition, setCompositeKeyHash)
            }
            N0.b_2.z(setModifier, composerImpl, linearModifier)
            t0.b_2.a(
                a.a_2.t(companion, f_2.a(cornerRadius)),
                null,
                V0.h_2.e(
                    131340572,
                    composerImpl,
                    { scope: t0.u_2, composer2: N0.l, changed2: Int ->
                        mainStagePlayerItem(mainStagePlayer, scope, composer2, changed2)
                    }
                ),
                composerImpl,
                3072,
                6
            )
            // This group wraps the whole loop and is closed by the q(false) just before the
            // column's q(true).
            composerImpl.Y(-1236845869)
            val sizeSM = speakerBox.size
            // Every index opens a group, even past the second, so the group count follows the list
            // size: five speakers give two tiles and three empty groups.
            for (i4 in 0 until sizeSM) {
                // Only the first two speakers get a tile below the main stage player
                if (i4 < 2) {
                    composerImpl.Y(312555957)
                    t0.b_2.a(
                        a.a_2.t(companion, f_2.a(cornerRadius)),
                        null,
                        V0.h_2.e(
                            857592857,
                            composerImpl,
                            { scope: t0.u_2, composer2: N0.l, changed2: Int ->
                                subStagePlayerItem(speakerBox, i4, scope, composer2, changed2)
                            }
                        ),
                        composerImpl,
                        3072,
                        6
                    )
                } else {
                    composerImpl.Y(309613468)
                }
                // Closes the per-index group from either branch.
                composerImpl.q(false)
            }
            composerImpl.q(false)
            composerImpl.q(true)
        } else {
            composerImpl.Y(-558556627)
        }
        composerImpl.q(false)
        composerImpl.q(true)
    } else {
        composerImpl.S()
    }
}

/**
 * Sizes the tile from the parent constraints: full width from c(), height three quarters of it, so
 * a width of 400 gives a height of 300.
 */
private fun mainStagePlayerItemBody(
    player: L9.a_2,
    boxWithConstraintsScope: t0.u_2,
    composer: N0.l,
    changed: Int
) {
    var i2: Int
    if (changed and 6 == 0) {
        i2 = changed or if ((composer as N0.p_2).g(boxWithConstraintsScope)) 4 else 2
    } else {
        i2 = changed
    }
    val composerImpl = composer as N0.p_2
    if (composerImpl.P(i2 and 1, (i2 and 19) != 18)) {
        val constraintsScope = boxWithConstraintsScope as androidx.compose.foundation.layout.c_2
        val width = constraintsScope.c()
        val screenModifier = androidx.compose.foundation.layout.d_2.q(Z0.o_2.a, width)
        val tripleWidth = constraintsScope.c() * 3
        // quarter is both the height divisor and the corner radius, so changing it changes both.
        val quarter = 4f
        val playerModifier = a.a_2.t(
            androidx.compose.foundation.a_2.b(
                androidx.compose.foundation.layout.d_2.f(screenModifier, tripleWidth / quarter),
                DarkBlue,
                g1.o_2.a
            ),
            f_2.a(quarter)
        )
        val center = Z0.d_2.e
        SubStagePlayer(
            androidx.compose.foundation.layout.b_2.a.a(playerModifier, center),
            false,
            false,
            player,
            composerImpl,
            0,
            6
        )
    } else {
        composerImpl.S()
    }
}

private fun subStagePlayerItemBody(
    speakers: List<app.meeting.model.F_2>,
    index: Int,
    boxWithConstraintsScope: t0.u_2,
    composer: N0.l,
    changed: Int
) {
    var i2: Int
    if (changed and 6 == 0) {
        i2 = changed or if ((composer as N0.p_2).g(boxWithConstraintsScope)) 4 else 2
    } else {
        i2 = changed
    }
    val composerImpl = composer as N0.p_2
    if (composerImpl.P(i2 and 1, (i2 and 19) != 18)) {
        val constraintsScope = boxWithConstraintsScope as androidx.compose.foundation.layout.c_2
        val width = constraintsScope.c()
        val screenModifier = androidx.compose.foundation.layout.d_2.q(Z0.o_2.a, width)
        val tripleWidth = constraintsScope.c() * 3
        val quarter = 4f
        val roundedModifier = a.a_2.t(
            androidx.compose.foundation.a_2.b(
                androidx.compose.foundation.layout.d_2.f(screenModifier, tripleWidth / quarter),
                DarkBlue,
                g1.o_2.a
            ),
            f_2.a(quarter)
        )
        val center = Z0.d_2.e
        val playerModifier = androidx.compose.foundation.layout.b_2.a.a(roundedModifier, center)
        // The lambda is rebuilt only when speakers or index differ, or when the slot still holds
        // the N0.k.a marker. Otherwise the stored lambda is reused and SubStagePlayer receives the
        // same instance.
        val playerAfterSpeaker = composerImpl.i(speakers) or composerImpl.e(index)
        var invocableRememberComposable: Any? = composerImpl.M()
        if (playerAfterSpeaker || invocableRememberComposable == N0.k.a) {
            invocableRememberComposable = { getPlayerAt(index, speakers) }
            composerImpl.j0(invocableRememberComposable)
        }
        SubStagePlayer(
            playerModifier,
            false,
            false,
            invocableRememberComposable as L9.a_2,
            composerImpl,
            0,
            6
        )
    } else {
        composerImpl.S()
    }
}

/**
 * index must lie in 0 until speakers.size or the list access throws. The loop only passes indices
 * that are below both 2 and the list size.
 */
private fun getPlayerAtBody(speakers: List<app.meeting.model.F_2>, index: Int): app.meeting.model.F_2 {
    return speakers[index] as app.meeting.model.F_2
}

private fun screenShareScreenWithActiveSpeakersRecomposeBody(
    screenSharePlayer: L9.a_2,
    mainStagePlayer: L9.a_2,
    stagePlayers: L9.a_2,
    changed: Int,
    composer: N0.l,
    i2: Int
) {
    ScreenShareScreenWithActiveSpeakers(
        screenSharePlayer,
        mainStagePlayer,
        stagePlayers,
        composer,
        N0.b_2.C(changed or 1)
    )
}

fun subStagePlayerItem(
    speakers: List<app.meeting.model.F_2>,
    index: Int,
    boxWithConstraintsScope: t0.u_2,
    composer: N0.l,
    changed: Int
) {
    subStagePlayerItemBody(speakers, index, boxWithConstraintsScope, composer, changed)
}

fun mainStagePlayerItem(
    player: L9.a_2,
    boxWithConstraintsScope: t0.u_2,
    composer: N0.l,
    changed: Int
) {
    mainStagePlayerItemBody(player, boxWithConstraintsScope, composer, changed)
}

fun getPlayerAt(index: Int, speakers: List<app.meeting.model.F_2>): app.meeting.model.F_2 {
    return getPlayerAtBody(speakers, index)
}

fun screenShareScreenWithActiveSpeakersRecompose(
    screenSharePlayer: L9.a_2,
    mainStagePlayer: L9.a_2,
    stagePlayers: L9.a_2,
    changed: Int,
    composer: N0.l,
    i2: Int
) {
    screenShareScreenWithActiveSpeakersRecomposeBody(
        screenSharePlayer,
        mainStagePlayer,
        stagePlayers,
        changed,
        composer,
        i2
    )
}

fun boxWithConstraintsContent(
    stagePlayers: L9.a_2,
    screenSharePlayer: L9.a_2,
    mainStagePlayer: L9.a_2,
    boxWithConstraintsScope: t0.u_2,
    composer: N0.l,
    changed: Int
) {
    boxWithConstraintsContentBody(
        stagePlayers,
        screenSharePlayer,
        mainStagePlayer,
        boxWithConstraintsScope,
        composer,
        changed
    )
}
