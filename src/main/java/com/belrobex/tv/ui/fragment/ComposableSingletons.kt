/*
 * Holds four prebuilt composable lambdas as fields of one object, each passed to layoutIdTag with
 * an id equal to the number in its field name and isScreen set to false. Two take a LazyItemScope
 * receiver and fill the available space with centered content: one shows a progress bar, the other
 * a text message. The other two draw the same 32 dp phone icon. Because they are object fields,
 * each lambda is built once, on first access, and shared by every use.
 */
package com.belrobex.tv.ui.fragment

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belrobex.tv.R
import com.belrobex.tv.meetings.ui.compose.components.CircularInfiniteProgressBar
import com.belrobex.tv.ui.compose.resources.body1
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.tv.material3.Icon
import androidx.tv.material3.Text

/**
 * All members are internal, so only code in the same module can read these fields.
 */
internal object `ComposableSingletons$ContactsFragmentKt` {
    // Full-size box with a centered loading indicator
    internal val `lambda$_1769148344`: @Composable LazyItemScope.() -> Unit =
        {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // The 40 dp bar uses lightOnPrimary, the same colour as the message text
                        // in the next field.
                        CircularInfiniteProgressBar(
                            mainColor = lightOnPrimary,
                            modifier = Modifier.size(40.dp),
                            shouldAnimateStroke = true,
                        )
                    }
                }

    // Full-size box with a centered message
    internal val `lambda$1258153105`: @Composable LazyItemScope.() -> Unit =
        {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // The text is looked up by a raw integer resource id rather than an R
                        // constant, and drawn with the body1 style.
                        Text(
                            text = stringResource(2132083180),
                            color = lightOnPrimary,
                            style = body1,
                        )
                    }
                }

    // Call icon
    internal val `lambda$_798094628`: @Composable () -> Unit =
        {
                    val painter = painterResource(R.drawable.ic_phone)
                    // This fixed string is passed as the Icon's contentDescription.
                    val description = "call_icon"
                    // Width and height are each set to 32 dp, so the icon is square.
                    val iconModifier = Modifier.width(32.dp).height(32.dp)

                    Icon(
                        painter = painter,
                        contentDescription = description,
                        modifier = iconModifier,
                    )
                }

    // Call icon
    internal val `lambda$_14735711`: @Composable () -> Unit =
        {
                    // Built the same way as the previous field; only the layoutIdTag id differs.
                    val painter = painterResource(R.drawable.ic_phone)
                    val description = "call_icon"
                    val iconModifier = Modifier.width(32.dp).height(32.dp)

                    Icon(
                        painter = painter,
                        contentDescription = description,
                        modifier = iconModifier,
                    )
                }
}
