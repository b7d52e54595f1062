/*
 * Holds composable lambdas as vals inside nested objects, so each call site reuses the same lambda
 * instance instead of building a new one on recomposition. DrawerBody supplies the icon for the
 * drawer's close button. MeetingUi supplies two 12 dp progress spinners and a 12 dp speaking
 * animation to pass as composable content parameters.
 */
package com.belrobex.tv.meetings.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belrobex.tv.R
import com.belrobex.tv.ui.component.SpeakingAnimation
import com.belrobex.tv.ui.compose.resources.LightOnPrimary

/**
 * Shared composable lambdas used by the drawer and the meeting UI.
 */
object ComposableSingletons {
    /**
     * closeButtonIcon has a RowScope receiver, so it fits only a Row-scoped content slot, such as
     * a button's content lambda.
     */
    object DrawerBody {
        // Content of the drawer's close button.
        internal val closeButtonIcon: @Composable RowScope.() -> Unit = {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = stringResource(R.string.close_drawer),
                modifier = Modifier.size(16.dp),
            )
        }
    }

    object MeetingUi {
        /**
         * The 1 dp stroke keeps the ring thin at this 12 dp size. The color comes from
         * LightOnPrimary rather than from the theme.
         */
        internal val progressIndicator: @Composable () -> Unit = {
            CircularProgressIndicator(
                modifier = Modifier.size(12.dp),
                color = LightOnPrimary,
                strokeWidth = 1.dp,
            )
        }

        /**
         * Draws the same 12 dp spinner with a 1 dp stroke as progressIndicator, but as a separate
         * lambda instance.
         */
        internal val otherProgressIndicator: @Composable () -> Unit = {
            CircularProgressIndicator(
                modifier = Modifier.size(12.dp),
                color = LightOnPrimary,
                strokeWidth = 1.dp,
            )
        }

        /**
         * Passes 12.dp to SpeakingAnimation, matching the 12 dp size of the two spinners above.
         */
        internal val speakingAnimation: @Composable () -> Unit = {
            SpeakingAnimation(12.dp)
        }
    }
}
