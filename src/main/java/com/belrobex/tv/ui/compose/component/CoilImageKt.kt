package com.belrobex.tv.ui.compose.component

import L9.e_2
import N0.b_2
import N0.k
import Z0.d_2
import Z0.o_2
import Z0.r_2
import android.content.Context
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import b4.g_2
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import y1.i_2
import z0.f_2

fun CoilImage(
    modifier: r_2?,
    imageUrl: String,
    size: Int,
    placeholderResId: Int,
    composerParam: N0.l,
    changed: Int,
    defaults: Int
) {
    var dirty = changed
    val composer = composerParam as N0.p_2
    composer.a0(620214104)
    val defaultModifier = defaults and 1
    var currentModifier = modifier
    if (defaultModifier != 0) {
        dirty = changed or 6
    } else if ((changed and 6) == 0) {
        dirty = (if (composer.g(modifier)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.g(imageUrl)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.e(size)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.e(placeholderResId)) 2048 else 1024)
    }
    // The second argument is false only when bit 0 is clear and every parameter group holds its
    // "unchanged" flag (2, 16, 128, 1024). `dirty and 0x493` equals 1170 (0x492) only in that
    // case.
    if (composer.P(dirty and 1, (dirty and 0x493) != 1170)) {
        val companionModifier = o_2.a
        if (defaultModifier != 0) {
            currentModifier = companionModifier
        }
        var rememberedHeaders = composer.M()
        // The token is read only when this slot returns k.a. After that, the same header builder
        // is reused, so the Authorization value stays as first built.
        if (rememberedHeaders == k.a) {
            val authenticatorApi: ZAuthenticatorApi =
                CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
            val newHeaders = k4.r_2()
            newHeaders.b("Authorization", "Zoho-oauthtoken " + authenticatorApi.getIAMToken())
            composer.j0(newHeaders)
            rememberedHeaders = newHeaders
        }
        val headersBuilder = rememberedHeaders as k4.r_2
        val measurePolicy = t0.p_2.d(d_2.e, false)
        val compositeKeyHash = composer.P
        val localMap = composer.m()
        val boxModifier = Z0.a_2.c(composer, currentModifier)
        val nodeFactory = i_2.b
        composer.c0()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.m0()
        }
        b_2.z(i_2.f, composer, measurePolicy)
        b_2.z(i_2.e, composer, localMap)
        val setCompositeKeyHash = i_2.i
        if (composer.O || composer.M() != compositeKeyHash) {
            kotlin.jvm.internal.k.z(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
        }
        b_2.z(i_2.c, composer, boxModifier)
        // Square of the given size, clipped to a circle.
        val imageModifier = a.a_2.t(androidx.compose.foundation.layout.d_2.m(companionModifier, size.toFloat()), f_2.a)
        val requestBuilder = o4.d_2(composer.k(AndroidCompositionLocals_androidKt.b) as Context)
        requestBuilder.c = imageUrl
        val headers = headersBuilder.a()
        requestBuilder.b().a(k4.h_2.b, headers)
        val request = requestBuilder.a()
        // Moves the placeholderResId group (bits 10–12) down to bits 1–3, the first-parameter slot
        // of the resource call. For example, 2048 shr 9 = 4.
        val resourceFlags = (dirty shr 9) and 0xe
        F7.a_2.a(
            request,
            imageModifier,
            F7.a_2.x(placeholderResId, composer, resourceFlags),
            F7.a_2.x(placeholderResId, composer, resourceFlags),
            null,
            null,
            w1.j_2.a,
            null,
            composer,
            48,
            6,
            31712
        )
        composer.q(true)
    } else {
        composer.S()
    }
    val scope = composer.u()
    if (scope != null) {
        val recomposeModifier = currentModifier
        // Re-invokes with bit 0 of changed set and the same defaults mask. It captures the
        // modifier as resolved above, so a defaulted modifier comes back as o_2.a.
        scope.d = { nextComposer: N0.l, _: Int ->
            CoilImage(recomposeModifier, imageUrl, size, placeholderResId, nextComposer, b_2.C(changed or 1), defaults)
            w9.z_2.a
        }
    }
}

fun CoilImage_V_9fs2A(
    modifier: r_2?,
    imageUrl: String,
    size: Int,
    placeHolderPainter: l1.b_2,
    loadingPainter: l1.b_2?,
    tint: Long,
    composerParam: N0.l,
    changed: Int,
    defaults: Int
) {
    var dirty = changed
    val composer = composerParam as N0.p_2
    composer.a0(586700390)
    val defaultModifier = defaults and 1
    var currentModifier = modifier
    if (defaultModifier != 0) {
        dirty = changed or 6
    } else if ((changed and 6) == 0) {
        dirty = (if (composer.g(modifier)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.g(imageUrl)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.e(size)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.i(placeHolderPainter)) 2048 else 1024)
    }
    var currentLoadingPainter = loadingPainter
    if ((changed and 0x6000) == 0) {
        val loadingFlag = if ((defaults and 0x10) == 0) {
            if (composer.i(loadingPainter)) 16384 else 8192
        } else {
            8192
        }
        dirty = dirty or loadingFlag
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer.f(tint)) 131072 else 65536)
    }
    // The check is as in the first overload, with two more groups: 0x12492 = 74898 adds the
    // unchanged flags 8192 (loading painter) and 65536 (tint).
    if (composer.P(dirty and 1, (0x12493 and dirty) != 74898)) {
        composer.U()
        val companionModifier = o_2.a
        // On a re-invocation (bit 0 of changed set) with A() false, defaults are not applied
        // again. Only the loading-painter group bits (0xe000) are cleared, when that parameter is
        // defaulted.
        if ((changed and 1) != 0 && !composer.A()) {
            composer.S()
            if ((defaults and 0x10) != 0) {
                dirty = dirty and 0xe000.inv()
            }
        } else {
            if (defaultModifier != 0) {
                currentModifier = companionModifier
            }
            if ((defaults and 0x10) != 0) {
                dirty = dirty and 0xe000.inv()
                // If loadingPainter is defaulted (defaults bit 0x10), the placeholder painter is
                // used in its place.
                currentLoadingPainter = placeHolderPainter
            }
        }
        composer.r()
        var rememberedHeaders = composer.M()
        val empty = k.a
        if (rememberedHeaders == empty) {
            val authenticatorApi: ZAuthenticatorApi =
                CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
            val newHeaders = k4.r_2()
            newHeaders.b("Authorization", "Zoho-oauthtoken " + authenticatorApi.getIAMToken())
            composer.j0(newHeaders)
            rememberedHeaders = newHeaders
        }
        val headersBuilder = rememberedHeaders as k4.r_2
        // The tint is applied with blend mode 9 until the image loads, then switched to blend mode 2.
        var rememberedBlendMode = composer.M()
        if (rememberedBlendMode == empty) {
            rememberedBlendMode = b_2.v(g1.k(9))
            composer.j0(rememberedBlendMode)
        }
        val blendModeState = rememberedBlendMode as N0.a0_2<Any?>
        var rememberedPainter = composer.M()
        if (rememberedPainter == empty) {
            // Starts from the placeholder painter. The success callback below replaces it with the
            // loaded result.
            rememberedPainter = b_2.v(placeHolderPainter)
            composer.j0(rememberedPainter)
        }
        val painterState = rememberedPainter as N0.a0_2<Any?>
        val context = composer.k(AndroidCompositionLocals_androidKt.b) as Context
        // 32 is the flag set above when the imageUrl check returns true. The request, with its
        // headers, is rebuilt then or on the first pass, and reused otherwise.
        val urlChanged = (dirty and 0x70) == 32
        var rememberedRequest = composer.M()
        if (urlChanged || rememberedRequest == empty) {
            val requestBuilder = o4.d_2(context)
            requestBuilder.c = imageUrl
            val headers = headersBuilder.a()
            requestBuilder.b().a(k4.h_2.b, headers)
            rememberedRequest = requestBuilder.a()
            composer.j0(rememberedRequest)
        }
        val request = rememberedRequest as o4.h_2
        // The box is 2 larger than size with padding 1 on every side, so the inner area matches
        // size. For example, size 40 gives box 42 and an inner area of 40.
        val boxModifier = androidx.compose.foundation.layout.a_2.l(
            androidx.compose.foundation.layout.d_2.m(companionModifier, size.toFloat() + 2).f(currentModifier),
            1f
        )
        val measurePolicy = t0.p_2.d(d_2.a, false)
        val compositeKeyHash = composer.P
        val localMap = composer.m()
        val materializedModifier = Z0.a_2.c(composer, boxModifier)
        val nodeFactory = i_2.b
        composer.c0()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.m0()
        }
        b_2.z(i_2.f, composer, measurePolicy)
        b_2.z(i_2.e, composer, localMap)
        val setCompositeKeyHash = i_2.i
        if (composer.O || composer.M() != compositeKeyHash) {
            kotlin.jvm.internal.k.z(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
        }
        b_2.z(i_2.c, composer, materializedModifier)
        val imageModifier = a.a_2.t(androidx.compose.foundation.layout.d_2.c, f_2.a)
        val currentPainter = painterState.value as l1.b_2
        val blendMode = (blendModeState.value as g1.k).a
        val colorFilter = g1.l(tint, blendMode)
        F7.a_2.a(
            request,
            imageModifier,
            currentLoadingPainter,
            currentPainter,
            e_2 { state: g_2 ->
                painterState.value = state.a
                blendModeState.value = g1.k(2)
                w9.z_2.a
            },
            null,
            w1.j_2.a,
            colorFilter,
            composer,
            ((dirty shr 3) and 0x1c00) or 0x30,
            6,
            27488
        )
        composer.q(true)
    } else {
        composer.S()
    }
    // A re-invocation passes the resolved loading painter, so a defaulted one comes back as the
    // placeholder painter.
    val recomposeLoadingPainter = currentLoadingPainter
    val scope = composer.u()
    if (scope != null) {
        val recomposeModifier = currentModifier
        scope.d = { nextComposer: N0.l, _: Int ->
            CoilImage_V_9fs2A(
                recomposeModifier,
                imageUrl,
                size,
                placeHolderPainter,
                recomposeLoadingPainter,
                tint,
                nextComposer,
                b_2.C(changed or 1),
                defaults
            )
            w9.z_2.a
        }
    }
}

fun CoilImage_aC_nel8(
    modifier: r_2?,
    imageUrl: String,
    width: Float,
    height: Float,
    contentScale: w1.k?,
    onError: L9.a_2<w9.z_2>?,
    onSuccess: L9.a_2<w9.z_2>?,
    composerParam: N0.l,
    changed: Int,
    defaults: Int
) {
    var dirty = changed
    val composer = composerParam as N0.p_2
    composer.a0(-564983679)
    val defaultModifier = defaults and 1
    var currentModifier = modifier
    if (defaultModifier != 0) {
        dirty = changed or 6
    } else if ((changed and 6) == 0) {
        dirty = (if (composer.g(modifier)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.g(imageUrl)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.d(width)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.d(height)) 2048 else 1024)
    }
    val defaultContentScale = defaults and 0x10
    var currentContentScale = contentScale
    // A defaulted group is written as 0x6000 (both bits). It therefore never equals a single
    // "changed" flag in the comparisons below.
    if (defaultContentScale != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.g(contentScale)) 16384 else 8192)
    }
    val defaultOnError = defaults and 0x20
    if (defaultOnError != 0) {
        dirty = dirty or 0x30000
    } else if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer.i(onError)) 131072 else 65536)
    }
    val defaultOnSuccess = defaults and 0x40
    if (defaultOnSuccess != 0) {
        dirty = dirty or 0x180000
    } else if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (composer.i(onSuccess)) 1048576 else 524288)
    }
    val currentOnSuccess: L9.a_2<w9.z_2>?
    val currentOnError: L9.a_2<w9.z_2>?
    if (composer.P(dirty and 1, (dirty and 0x92493) != 599186)) {
        val companionModifier = o_2.a
        if (defaultModifier != 0) {
            currentModifier = companionModifier
        }
        if (defaultContentScale != 0) {
            // The default content scale here is w1.j_2.b. The other overloads pass w1.j_2.a.
            currentContentScale = w1.j_2.b
        }
        val empty = k.a
        // A defaulted onError (defaults bit 0x20) becomes a stored no-op callback, created once.
        if (defaultOnError != 0) {
            var rememberedCallback = composer.M()
            if (rememberedCallback == empty) {
                rememberedCallback = L9.a_2 { w9.z_2.a }
                composer.j0(rememberedCallback)
            }
            currentOnError = rememberedCallback as L9.a_2<w9.z_2>
        } else {
            currentOnError = onError
        }
        // A defaulted onSuccess (defaults bit 0x40) becomes a stored no-op callback, created once.
        if (defaultOnSuccess != 0) {
            var rememberedCallback = composer.M()
            if (rememberedCallback == empty) {
                rememberedCallback = L9.a_2 { w9.z_2.a }
                composer.j0(rememberedCallback)
            }
            currentOnSuccess = rememberedCallback as L9.a_2<w9.z_2>
        } else {
            currentOnSuccess = onSuccess
        }
        var rememberedHeaders = composer.M()
        if (rememberedHeaders == empty) {
            val authenticatorApi: ZAuthenticatorApi =
                CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
            val newHeaders = k4.r_2()
            newHeaders.b("Authorization", "Zoho-oauthtoken " + authenticatorApi.getIAMToken())
            composer.j0(newHeaders)
            rememberedHeaders = newHeaders
        }
        val headersBuilder = rememberedHeaders as k4.r_2
        val measurePolicy = t0.p_2.d(d_2.e, false)
        val compositeKeyHash = composer.P
        val localMap = composer.m()
        val boxModifier = Z0.a_2.c(composer, currentModifier)
        val nodeFactory = i_2.b
        composer.c0()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.m0()
        }
        b_2.z(i_2.f, composer, measurePolicy)
        b_2.z(i_2.e, composer, localMap)
        val setCompositeKeyHash = i_2.i
        if (composer.O || composer.M() != compositeKeyHash) {
            kotlin.jvm.internal.k.z(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
        }
        b_2.z(i_2.c, composer, boxModifier)
        val imageModifier = androidx.compose.foundation.layout.d_2.f(
            androidx.compose.foundation.layout.d_2.q(companionModifier, width),
            height
        )
        val requestBuilder = o4.d_2(composer.k(AndroidCompositionLocals_androidKt.b) as Context)
        requestBuilder.c = imageUrl
        val headers = headersBuilder.a()
        requestBuilder.b().a(k4.h_2.b, headers)
        val request = requestBuilder.a()
        // The handler is rebuilt only when the onSuccess group is exactly 1048576. A defaulted
        // callback sets 0x180000, which never matches, so it is built once.
        val onSuccessChanged = (dirty and 0x380000) == 1048576
        var rememberedSuccessHandler = composer.M()
        if (onSuccessChanged || rememberedSuccessHandler == empty) {
            val successCallback = currentOnSuccess
            rememberedSuccessHandler = e_2 { _: g_2 ->
                successCallback!!.invoke()
                w9.z_2.a
            }
            composer.j0(rememberedSuccessHandler)
        }
        val successHandler = rememberedSuccessHandler as e_2<g_2, w9.z_2>
        // The onErrorChanged check works the same way: it matches only 131072, and a defaulted
        // 0x30000 never does.
        val onErrorChanged = (dirty and 0x70000) == 131072
        var rememberedErrorHandler = composer.M()
        if (onErrorChanged || rememberedErrorHandler == empty) {
            val errorCallback = currentOnError
            rememberedErrorHandler = e_2 { _: b4.e_2 ->
                errorCallback!!.invoke()
                w9.z_2.a
            }
            composer.j0(rememberedErrorHandler)
        }
        F7.a_2.a(
            request,
            imageModifier,
            null,
            null,
            successHandler,
            rememberedErrorHandler as e_2<b4.e_2, w9.z_2>,
            currentContentScale,
            null,
            composer,
            48,
            (dirty shr 12) and 0xe,
            31352
        )
        composer.q(true)
    } else {
        composer.S()
        // When the body is skipped, the callbacks re-invoked later are the parameters as passed,
        // with no defaults resolved.
        currentOnSuccess = onSuccess
        currentOnError = onError
    }
    val scope = composer.u()
    // A defaulted contentScale is captured as w1.j_2.b. The defaults mask is passed again, so
    // defaulted callbacks resolve to the stored no-ops.
    if (scope != null) {
        val recomposeModifier = currentModifier
        val recomposeContentScale = currentContentScale
        val recomposeOnError = currentOnError
        val recomposeOnSuccess = currentOnSuccess
        scope.d = { nextComposer: N0.l, _: Int ->
            CoilImage_aC_nel8(
                recomposeModifier,
                imageUrl,
                width,
                height,
                recomposeContentScale,
                recomposeOnError,
                recomposeOnSuccess,
                nextComposer,
                b_2.C(changed or 1),
                defaults
            )
            w9.z_2.a
        }
    }
}

fun CoilImage(
    modifier: r_2?,
    imageUrl: String,
    contentScale: w1.k,
    placeholderResId: Int?,
    composerParam: N0.l,
    changed: Int,
    defaults: Int
) {
    val composer = composerParam as N0.p_2
    composer.a0(-685646058)
    val defaultModifier = defaults and 1
    var dirty: Int
    var currentModifier = modifier
    if (defaultModifier != 0) {
        dirty = changed or 6
    } else if ((changed and 6) == 0) {
        dirty = (if (composer.g(modifier)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.g(imageUrl)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.g(contentScale)) 256 else 128)
    }
    val defaultPlaceholder = defaults and 8
    var currentPlaceholderResId = placeholderResId
    // The placeholder is defaulted through defaults bit 8, not 0x10, because it is the fourth
    // parameter here.
    if (defaultPlaceholder != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.g(placeholderResId)) 2048 else 1024)
    }
    if (composer.P(dirty and 1, (dirty and 0x493) != 1170)) {
        if (defaultModifier != 0) {
            currentModifier = o_2.a
        }
        var errorPainter: l1.b_2? = null
        if (defaultPlaceholder != 0) {
            // A defaulted placeholder becomes null. Then neither a placeholder nor an error
            // painter is created.
            currentPlaceholderResId = null
        }
        var rememberedHeaders = composer.M()
        if (rememberedHeaders == k.a) {
            val authenticatorApi: ZAuthenticatorApi =
                CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
            val newHeaders = k4.r_2()
            newHeaders.b("Authorization", "Zoho-oauthtoken " + authenticatorApi.getIAMToken())
            composer.j0(newHeaders)
            rememberedHeaders = newHeaders
        }
        val headersBuilder = rememberedHeaders as k4.r_2
        val measurePolicy = t0.p_2.d(d_2.e, false)
        val compositeKeyHash = composer.P
        val localMap = composer.m()
        val boxModifier = Z0.a_2.c(composer, currentModifier)
        val nodeFactory = i_2.b
        composer.c0()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.m0()
        }
        b_2.z(i_2.f, composer, measurePolicy)
        b_2.z(i_2.e, composer, localMap)
        val setCompositeKeyHash = i_2.i
        if (composer.O || composer.M() != compositeKeyHash) {
            kotlin.jvm.internal.k.z(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
        }
        b_2.z(i_2.c, composer, boxModifier)
        val requestBuilder = o4.d_2(composer.k(AndroidCompositionLocals_androidKt.b) as Context)
        requestBuilder.c = imageUrl
        val headers = headersBuilder.a()
        requestBuilder.b().a(k4.h_2.b, headers)
        val request = requestBuilder.a()
        val placeholderPainter: l1.b_2?
        if (currentPlaceholderResId == null) {
            // Each branch opens with its own key, so the null and non-null paths keep separate
            // groups. Both close before the error-painter block.
            composer.Y(1029391813)
            composer.q(false)
            placeholderPainter = null
        } else {
            composer.Y(1029391814)
            placeholderPainter = F7.a_2.x(currentPlaceholderResId.toInt(), composer, 0)
            composer.q(false)
        }
        // The same resource id also serves as the error image. This block's two keys share the
        // single q(false) that follows the if/else.
        if (currentPlaceholderResId == null) {
            composer.Y(1029463237)
        } else {
            composer.Y(1029463238)
            errorPainter = F7.a_2.x(currentPlaceholderResId.toInt(), composer, 0)
        }
        composer.q(false)
        F7.a_2.a(
            request,
            null,
            placeholderPainter,
            errorPainter,
            null,
            null,
            contentScale,
            null,
            composer,
            48,
            (dirty shr 6) and 0xe,
            31716
        )
        composer.q(true)
    } else {
        composer.S()
    }
    val scope = composer.u()
    if (scope != null) {
        val recomposeModifier = currentModifier
        // Captures the resolved id, which is null when defaulted. The defaults mask still has bit
        // 8 set, so it resolves to null again.
        val recomposePlaceholderResId = currentPlaceholderResId
        scope.d = { nextComposer: N0.l, _: Int ->
            CoilImage(
                recomposeModifier,
                imageUrl,
                contentScale,
                recomposePlaceholderResId,
                nextComposer,
                b_2.C(changed or 1),
                defaults
            )
            w9.z_2.a
        }
    }
}
