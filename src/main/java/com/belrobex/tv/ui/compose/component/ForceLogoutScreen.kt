/*
 * Shows a full-screen forced logout page with a single button that logs the user out. The button
 * runs logoutAction, which asks the websocket handler's authenticator to log out. Only when the
 * authenticator reports success does it wipe the app's local state and move to the login screen.
 * The initiated and failed callbacks do nothing, so after a failed logout the page stays as it is.
 */
package com.belrobex.tv.ui.compose.component

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.authentication.listeners.AuthListener
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.ui.activity.LoginActivity
import com.belrobex.tv.ui.compose.resources.bgWhite
import com.belrobex.tv.ui.compose.resources.body1
import com.belrobex.tv.ui.compose.resources.callOut1
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.title3
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

/**
 * Needs a Context for clearing the cache, preferences and data, and an Activity to launch the
 * login screen and close the task. The caller passes the same object as both.
 */
private fun logoutAction(
    context: Context, activity: Activity,
) {
    BelrobexWebSocketConnectionHandler.authenticator.performLogout(object : AuthListener {
        override fun initiated() {

        }

        override fun success() {
            val cache = context.cacheDir
            // cacheDir is checked before use. listFiles() returns null when the directory cannot
            // be read. Each child is deleted with its contents, subdirectories included.
            if (cache != null && cache.isDirectory()) {
                val children = context.cacheDir.listFiles()
                if (children != null) {
                    for (f in children) {
                        f.deleteRecursively()
                    }
                }
            }
            // Clears every key in the default shared preferences. apply() commits the change in
            // memory at once and writes it to disk in the background.
            PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply()
            TvRepository.instance().clearData()
            // Local cache, preferences and repository data are all cleared before the websocket is
            // dropped and the login screen is opened.
            BelrobexWebSocketConnectionHandler.disconnectWMS()
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            // LoginActivity is started first, then finishAffinity closes this activity and the
            // ones beneath it in the task that share its affinity. As a result, back navigation
            // cannot return to logged-in screens.
            activity.finishAffinity()
        }

        override fun failed() {

        }

    })
}

@Composable
fun ForceLogoutScreen() {
    val context = LocalContext.current
    // Precondition: the composition's context must itself be an Activity, otherwise this cast
    // throws ClassCastException.
    val activity = LocalContext.current as Activity
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bgWhite)
            .padding(start = 50.dp, top = 30.dp, bottom = 30.dp)
    ) {
        // App Icon
        Image(
            painter = painterResource(id = R.drawable.ic_app_icon),
            contentDescription = "app icon",
            modifier =
                Modifier
                    .size(106.dp, 40.dp)
                    .align(Alignment.TopStart),
        )
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.logout_title),
                color = lightOnPrimary, style = title3
            )
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = stringResource(R.string.logout_msg),
                modifier = Modifier.alpha(0.6f),
                color = lightOnPrimary, style = callOut1
            )
            Spacer(modifier = Modifier.height(60.dp))
            // remember keyed on context and activity keeps the same click lambda across
            // recompositions and rebuilds it only when either of them changes.
            TvButton(onClick = remember(context, activity) {
                { logoutAction(context, activity) }
            },
                textRes = R.string.logout,
                modifier = Modifier
                    .width(400.dp)
                    .height(55.dp),
                FocusRequester())
        }
        // Copyright
        Text(
            text = stringResource(R.string.copyright_year,
                BelrobexTvApplication.getCopyRightYear()),
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .alpha(0.4f),
            color = lightOnPrimary, style = body1
        )
    }
}
