/*
 * Shows a full-screen offline notice on a TV and sends the user onward once the network returns.
 * While the activity is started, onCreated watches the application's isNetworkConnected flow. On a
 * connected value it starts BelrobexTvActivity for a signed-in user, or LoginActivity otherwise,
 * and replaces the task. NoInternetScreen draws a warning, two buttons, the logo and app name, and
 * a clock fed by provideCurrentTime. The first button opens system settings. The second runs a
 * client sync when a user is signed in, or asks LoginUiViewModel for code generation when not,
 * both off the main thread.
 */
package com.belrobex.tv.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateFormat
import android.view.View
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.ui.compose.resources.bgWhite
import com.belrobex.tv.ui.compose.resources.body1
import com.belrobex.tv.ui.compose.resources.headLine1
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryAlpha8
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryContainer
import com.belrobex.tv.ui.compose.resources.title2
import com.belrobex.tv.ui.viewmodel.LoginUiViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch

class NoInternetActivity : BaseActivity() {

    /**
     * Created on first use, which in this file is only the second button's not-signed-in branch;
     * ViewModelProvider scopes it to this activity.
     */
    private val viewModel: LoginUiViewModel by lazy {
        ViewModelProvider(
            this
        )[LoginUiViewModel::class.java]
    }

    /**
     * Read once when the activity object is constructed; both the connectivity collector and the
     * second button ask it whether a user is signed in.
     */
    val authetication: ZAuthenticatorApi =
        CommonComponentProvider.getCommonComponent().zAuthenticatorApi

    override fun onCreated(savedInstanceState: Bundle?) {
        setContent {
            NoInternetScreen()
        }
        // Clears the noPexConnectionBanner field inherited from BaseActivity before connectivity
        // is observed.
        noPexConnectionBanner = null

        lifecycleScope.launch(Dispatchers.IO) {
            // The collection runs only while the activity is at least STARTED; repeatOnLifecycle
            // cancels it on stop and starts a fresh one on the next start, so a stopped activity
            // triggers no navigation.
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                // A false value does nothing, so the screen stays until a true one arrives; the
                // navigation is handed to the main dispatcher because this collection runs on
                // Dispatchers.IO.
                BelrobexTvApplication.appContext.isNetworkConnected.collectLatest { isConnected ->
                    launch(Dispatchers.Main) {
                        if (isConnected) {
                            if (authetication.isUserSignedIn()) {
                                startActivity(Intent(this@NoInternetActivity, BelrobexTvActivity::class.java).apply {
                                    // NEW_TASK with CLEAR_TASK empties the current task before the
                                    // target starts, so this screen is finished with it and Back
                                    // cannot return here.
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                                })
                            } else {
                                // Same task reset as the signed-in branch, but for a user with no
                                // session.
                                startActivity(Intent(this@NoInternetActivity, LoginActivity::class.java).apply {
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                                })
                            }

                        }

                    }
                }
            }
        }

    }

    // Emits startTime and then a value advanced by 30 seconds every 30 seconds while active.
    private suspend fun provideCurrentTime(startTime: Long): Flow<Long> = flow {
        var emitTime = startTime
        // The flow is cold: nothing runs until NoInternetScreen collects it, and when that
        // collector is cancelled the isActive check or the delay ends the loop.
        while (currentCoroutineContext().isActive) {
            emit(emitTime)
            // Each value is computed from the previous one, not read again from the clock:
            // starting at 21:05:40, the emissions are 21:05:40, 21:06:10 and 21:06:40, 30 seconds
            // apart.
            emitTime += 30 * 1000
            delay(30_000L)
        }
    }


    /**
     * State below is written from a background coroutine (clock strings) and from onFocusChanged
     * (focus flags); each write recomposes the parts that read it.
     */
    @Composable
    fun NoInternetScreen() {

        // Both start empty, so the top-left texts are blank until the first format below runs.
        var currentDeviceTime by remember { mutableStateOf("") }
        var currentDeviceDate by remember { mutableStateOf("") }

        var isFirstFocused by remember {
            mutableStateOf(false)
        }

        var isSecondFocused by remember {
            mutableStateOf(false)
        }

        // The cast is needed for startActivityForResult and throws if the composition's context is
        // not an Activity.
        val context = LocalContext.current as Activity

        // Key Unit runs the effect once when the screen enters composition. The work goes into the
        // activity's lifecycleScope rather than the effect's own scope, so it follows the activity
        // lifecycle and restarts with a new start time on each start.
        LaunchedEffect(key1 = Unit) {
            lifecycleScope.launch(Dispatchers.IO) {
                repeatOnLifecycle(Lifecycle.State.STARTED) {

                    val calendarUpTime = Calendar.getInstance().time
                    val time = calendarUpTime.time
                    var dateFormat =
                        SimpleDateFormat("hh:mm a")

                    // The pattern follows the device setting: 21:05 becomes 09:05 PM with hh:mm a
                    // in an English locale, or 21:05 with HH:mm.
                    if (DateFormat.is24HourFormat(BelrobexTvApplication.appContext)) {
                        dateFormat =
                            SimpleDateFormat("HH:mm")
                    }

                    // The date is formatted once per start and is not refreshed by the ticking
                    // flow below, which only updates the time.
                    val dateFormatDate = SimpleDateFormat("EEE d MMM yyyy")
                    currentDeviceTime = dateFormat.format(calendarUpTime.time)
                    currentDeviceDate = dateFormatDate.format(calendarUpTime.time)

                    // collectLatest formats each emitted millisecond value with the chosen
                    // pattern, and uppercasing with Locale.ROOT makes the case change independent
                    // of the device locale.
                    provideCurrentTime(time).collectLatest {
                        var date = dateFormat.format(it)
                        date = date.uppercase(Locale.ROOT)
                        currentDeviceTime = date

                    }
                }
            }
        }

        // Three groups are placed by alignment: the message and buttons in the centre, the logo
        // and name at the top right, and the clock at the top left. The padding keeps them off the
        // left, top and right edges.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(bgWhite)
                .padding(start = 45.dp, top = 30.dp, end = 45.dp)
        ) {

            Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Icon(
                    Icons.Rounded.Warning, contentDescription = "Warning symbol",
                    modifier = Modifier.size(100.dp).alpha(0.4f),
                    tint = lightOnPrimary
                )

                Spacer(modifier = Modifier.height(24.dp))

                Text(
                    modifier = Modifier.alpha(0.4f),
                    text = stringResource(id = R.string.no_internet_connection),
                    color = lightOnPrimary,
                    style = body1
                )
                Spacer(modifier = Modifier.height(32.dp))

                Row(verticalAlignment = Alignment.Bottom) {
                    // Opens the system settings screen with request code 0.
                    Button(onClick = {
                        val intent = Intent(Settings.ACTION_SETTINGS)
                        context.startActivityForResult(intent, 0)
                    },
                        modifier = Modifier.onFocusChanged {
                            isFirstFocused = it.isFocused
                        },
                        shape = ButtonDefaults.shape(shape = RoundedCornerShape(4.dp)),
                        colors = ButtonDefaults.colors(
                            containerColor = if (isFirstFocused) lightOnPrimary else lightOnPrimaryAlpha8,
                            contentColor = if (isFirstFocused) lightOnPrimaryContainer else lightOnPrimary,
                            focusedContainerColor = lightOnPrimary,
                            focusedContentColor = lightOnPrimaryContainer
                        ),
                        contentPadding = PaddingValues(horizontal = 31.dp, vertical = 11.dp)) {
                        ComposableSingletons.firstButtonLabel(this)
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    // Runs on Dispatchers.IO in lifecycleScope, so the call outlives
                    // recomposition. Navigation after a successful retry still comes from the
                    // connectivity collector in onCreated, not from this handler.
                    Button(onClick = {
                        lifecycleScope.launch(Dispatchers.IO) {
                            if (authetication.isUserSignedIn()) {
                                val tvRepository = TvRepository.instance()
                                tvRepository.updateClientSync()
                            } else {
                                viewModel.performCodeGeneration()
                            }
                        }
                    },
                        modifier = Modifier.onFocusChanged {
                            isSecondFocused = it.isFocused
                        },
                        shape = ButtonDefaults.shape(shape = RoundedCornerShape(4.dp)),
                        colors = ButtonDefaults.colors(
                            containerColor = if (isSecondFocused) lightOnPrimary else lightOnPrimaryAlpha8,
                            contentColor = if (isSecondFocused) lightOnPrimaryContainer else lightOnPrimary,
                            focusedContainerColor = lightOnPrimary,
                            focusedContentColor = lightOnPrimaryContainer
                        ),
                        contentPadding = PaddingValues(horizontal = 31.dp, vertical = 11.dp)) {
                        ComposableSingletons.secondButtonLabel(this)
                    }
                }
            }

            Row(
                modifier = Modifier.align(Alignment.TopEnd),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.logo_nointernet),
                    contentDescription = "app icon",
                    modifier = Modifier.size(28.dp)
                )
                Spacer(modifier = Modifier.width(12.dp))

                Text(
                    text = stringResource(id = R.string.app_name),
                    color = lightOnPrimary, style = headLine1
                )
            }

            // Shows the remembered clock strings, which change whenever the background coroutine
            // writes currentDeviceTime or currentDeviceDate.
            Column(modifier = Modifier.align(Alignment.TopStart)) {
                Text(text = currentDeviceTime, color = lightOnPrimary, style = title2)
                Spacer(modifier = Modifier.height(4.dp))
                Text(text = currentDeviceDate, color = lightOnPrimary, style = body1)
            }

        }
    }

}
