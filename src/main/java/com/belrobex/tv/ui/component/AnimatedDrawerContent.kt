package com.belrobex.tv.ui.component

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * TvModalDrawer's sliding drawer content in its compiled form: the drawer content, itself a
 * compiled composable, on a transparent full-height surface. DispatchingFunction3 calls it.
 */
@Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
internal fun animatedDrawerContent(drawerContent: (Composer, Int) -> Unit, scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
    val body = drawerContent as @Composable () -> Unit
    val content: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxHeight(), color = Color.Transparent) { body() }
    }
    (content as (Composer, Int) -> Unit)(composer, changed)
}
