/*
 * Keeps the two arrow icons of a paging indicator as fixed composable lambdas for BoxScope slots.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.belrobex.tv.R

internal object ComposableSingletonsPagingIndicator {
    /**
     * Both arrows are drawn 16 dp square, so change both sizes together to keep them matched.
     */
    val forwardArrowIcon: @Composable BoxScope.() -> Unit = {
        Icon(painter = painterResource(id = R.drawable.forward_arrow),
            contentDescription = "forward_arrow_icon",
            modifier = Modifier.size(16.dp))
    }

    /**
     * Content descriptions here are plain strings rather than string resources, so they are not
     * localized.
     */
    val backArrowIcon: @Composable BoxScope.() -> Unit = {
        Icon(painter = painterResource(id = R.drawable.back_arrow),
            contentDescription = "back_arrow_icon",
            modifier = Modifier.size(16.dp))
    }


}
