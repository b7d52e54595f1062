/*
 * Shows the signed-in account and offers a logout that runs only after confirmation. The profile
 * image, name, email and ID are all read from the authenticator API obtained through
 * CommonComponentProvider. The logout button only sets showDialog, and while that flag is true a
 * confirmation dialog is composed whose confirm action calls performLogout with an AuthListener.
 * Only the success callback acts: it clears the cache directory, default shared preferences and
 * repository data, disconnects the WebSocket handler, and then starts LoginActivity and finishes
 * the current task's activities, in that order.
 */
package com.belrobex.tv.ui.compose.component

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import com.belrobex.tv.R
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.authentication.listeners.AuthListener
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.ui.activity.LoginActivity
import com.belrobex.tv.ui.compose.resources.errorDark
import com.belrobex.tv.ui.compose.resources.errorLight
import com.belrobex.tv.ui.compose.resources.staticWhite
import com.belrobex.tv.ui.compose.resources.textSoft
import com.belrobex.tv.ui.compose.resources.textStrong
import com.belrobex.tv.ui.compose.resources.title3
import com.belrobex.tv.util.ProfileImageUtil
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

@Composable
fun AccountsPage() {
    val context = LocalContext.current
    // The page must be composed inside an Activity context, or this cast throws
    // ClassCastException. The Activity is needed later to start LoginActivity and to call
    // finishAffinity.
    val activity = context as Activity
    val authenticationApi = CommonComponentProvider.commonComponent.zAuthenticatorApi
    // remember keeps both values across recompositions. showDialog decides whether the dialog
    // below is composed, and profilePicUrl starts empty until the effect fills it.
    val showDialog = remember { mutableStateOf(false) }
    val profilePicUrl = remember { mutableStateOf("") }

    // Keyed on Unit, so the block runs once when the page enters composition and not again on
    // recomposition. It is cancelled if the page leaves composition first.
    LaunchedEffect(Unit) {
        val zuid = authenticationApi.getZUID().toString()
        profilePicUrl.value =
            ProfileImageUtil.getProfilePicApiUrl(zuid)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(top = 62.dp)
            .focusGroup(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BelrobexUserProfileImage(
            authenticationApi.getZUID().toString(),
            authenticationApi.username.toString(),
            80.dp
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = authenticationApi.username.toString(),
            style = title3,
            color = textStrong,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconWithText(
                icon = R.drawable.ic_mail,
                text = stringResource(id = R.string.user_email, authenticationApi.userEmailId.toString()),
                textColor = textSoft,
                iconTint = textSoft
            )
            Spacer(modifier = Modifier.width(12.dp))
            // A bullet character sits between the email and ID items, with 12 dp spacers on each
            // side.
            Text(
                text = "\u2022",
                color = textSoft,
                style = title3,
            )
            Spacer(modifier = Modifier.width(12.dp))
            IconWithText(
                icon = R.drawable.ic_user_id,
                text = stringResource(id = R.string.user_id, authenticationApi.getZUID().toString()),
                textColor = textSoft,
                iconTint = textSoft
            )
        }
        Spacer(modifier = Modifier.height(80.dp))
        // Clicking only opens the confirmation dialog, and no logout happens here. Unfocused, the
        // button shows errorDark text on white at 10% alpha, and when focused it switches to
        // errorLight on solid white.
        TvButton(
            onClick = { showDialog.value = true },
            textRes = R.string.this_session_logout,
            modifier = Modifier
                .width(320.dp)
                .height(48.dp),
            focusRequester = FocusRequester(),
            colors = ButtonDefaults.colors(
                containerColor = staticWhite.copy(alpha = 0.1f),
                contentColor = errorDark,
                focusedContainerColor = staticWhite,
                focusedContentColor = errorLight
            ),
        )
    }
    // Cancel sets the flag back to false, which removes the dialog on the next recomposition.
    if (showDialog.value) {
        TvAlertDialog(
            titleId = R.string.this_session_logout,
            messageId = R.string.this_session_logout_confirm_msg,
            confirmTextId = R.string.this_session_logout,
            dismissButtonTextId = R.string.cancel,
            dismissAction = { showDialog.value = false },
            confirmButtonClickAction = {
                authenticationApi.performLogout(object : AuthListener {
                    override fun success() {
                        val cacheDir = context.cacheDir
                        // The null and isDirectory checks skip the cleanup when the cache
                        // directory is missing or is not a directory. Only its entries are
                        // deleted, and the directory itself stays.
                        if (cacheDir != null && cacheDir.isDirectory) {
                            // listFiles() returns null if the directory can't be read, and then
                            // nothing is deleted. deleteRecursively() removes files and
                            // subdirectories together with their contents.
                            cacheDir.listFiles()?.forEach { it.deleteRecursively() }
                        }
                        // clear() removes every key in the default shared preferences, and apply()
                        // commits asynchronously, so the write may still be pending when the next
                        // activity starts.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply()
                        TvRepository.instance().clearData()
                        BelrobexWebSocketConnectionHandler.disconnectWMS()
                        // Login starts only after all the local state above is cleared.
                        // finishAffinity then finishes this activity and those below it in the
                        // task with the same affinity, so Back cannot return to the signed-in
                        // screens.
                        val intent = Intent(activity, LoginActivity::class.java)
                        activity.startActivity(intent)
                        activity.finishAffinity()
                    }

                    override fun failed() {
                    }

                    override fun initiated() {
                        // No-op
                    }
                })
            }
        )
    }
}
