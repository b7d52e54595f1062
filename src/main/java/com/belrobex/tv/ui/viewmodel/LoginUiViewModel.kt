/*
 * Holds the state behind a sign-in screen: a clock and date that refresh every 30 seconds, and a
 * device-code login showing a user code, a QR payload and an mm:ss countdown.
 * performCodeGeneration sets up the common component and starts authentication when no user is
 * signed in. showDeviceId publishes a received code and runs its countdown. When the countdown
 * reaches zero, the code is requested again up to a limit, and after that the auth service scope
 * is cancelled. Each timer's Job is kept in a field so that a new call cancels the one already
 * running.
 */
package com.belrobex.tv.ui.viewmodel

import android.text.format.DateFormat
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.util.Constants
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LoginUiViewModel : ViewModel() {

    val currentDeviceTime: MutableState<String> = mutableStateOf("")
    val currentDeviceDate: MutableState<String> = mutableStateOf("")

    val deviceCodeLoader: MutableState<Boolean> = mutableStateOf(true)
    var deviceCodeGenerationCount: MutableState<Int> = mutableStateOf(0)
    val deviceCode: MutableState<String> = mutableStateOf("")
    val expiryIn: MutableState<String> = mutableStateOf("00:00")
    val qrCode: MutableState<String> = mutableStateOf("")

    /**
     * Stays null if getting the component throws, for example before it has been initialised;
     * performCodeGeneration tries again after calling init.
     */
    var authenticator: ZAuthenticatorApi? = try {
        CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
    } catch (e: Exception) {
        null
    }

    private var expiryTimer: Job? = null
    private var currentTimeAndDateTimer: Job? = null

    /**
     * Emits startTime, then 1000 less each second while the value is at least 0. For example, 3000
     * gives 3000, 2000, 1000 and 0, while 2500 gives 2500, 1500 and 500 and never emits 0.
     */
    private suspend fun initDecreasingCounter(startTime: Long): Flow<Long> {
        return flow {
            var milliSec = startTime
            while (currentCoroutineContext().isActive && milliSec >= 0) {
                emit(milliSec)
                milliSec -= 1000
                delay(1000)
            }
        }
    }

    /**
     * Adds 30000 ms to the emitted time on each 30-second delay instead of reading the clock
     * again.
     */
    private suspend fun provideCurrentTime(startTime: Long): Flow<Long> {
        return flow {
            var milliSec = startTime
            while (currentCoroutineContext().isActive) {
                emit(milliSec)
                milliSec += 30000 // 30 seconds
                delay(30000)
            }
        }
    }

    fun fetchCurrentDeviceDateAndTime() {
        viewModelScope.launch(Dispatchers.IO) {
            // Cancels the earlier clock job so only one collector writes the time and date fields.
            currentTimeAndDateTimer?.cancel()
            currentTimeAndDateTimer = viewModelScope.launch(Dispatchers.IO) {
                val calendar = Calendar.getInstance()
                val currentDateTime = calendar.time
                var timeFormatter = SimpleDateFormat("hh:mm a")
                if (DateFormat.is24HourFormat(BelrobexTvApplication.appContext)) {
                    timeFormatter = SimpleDateFormat("HH:mm")
                }
                val dateFormatter = SimpleDateFormat("EEE d MMM yyyy")
                currentDeviceTime.value = timeFormatter.format(currentDateTime)
                currentDeviceDate.value = dateFormatter.format(currentDateTime)
                provideCurrentTime(currentDateTime.time).collect {
                    currentDeviceTime.value = timeFormatter.format(it).uppercase()
                    currentDeviceDate.value = dateFormatter.format(it)
                }
            }
        }
    }

    fun performCodeGeneration() {
        viewModelScope.launch(Dispatchers.IO) {
            // Resets the loader and the regeneration count before a fresh start, so the limit in
            // showDeviceId counts again from zero.
            if (authenticator == null || !authenticator!!.isUserSignedIn) {
                deviceCodeLoader.value = true
                deviceCodeGenerationCount.value = 0
                CommonComponentProvider.init(
                    context = BelrobexTvApplication.appContext,
                    isLocalEnv = false,
                    baseUrl = Constants.BELROBEX_URL,
                    isDebugMode = true,
                    appUserAgent = Constants.getAppUserAgent(BelrobexTvApplication.appContext)
                )
                // Gets the authenticator again after init, because the lookup at construction may
                // have failed or be out of date.
                authenticator = try {
                    CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
                } catch (e : Exception) {
                    null
                }
                authenticator?.doAuthStartFunctions()
            }
        }
    }

    fun showDeviceId(userCode: String?, qr: String?, expiresIn: Long) {
        if (userCode != null && qr != null) {
            viewModelScope.launch(Dispatchers.IO) {
                deviceCodeLoader.value = false
                deviceCode.value = userCode
                // Keeps the text after the first comma, so "data:image/png;base64,ABC" becomes
                // "ABC". With no comma, indexOf returns -1 and the whole string is kept.
                qrCode.value = qr.substring(qr.indexOf(",") + 1)
                // Cancels any earlier countdown before starting a new one, so only one
                // timer writes expiryIn at a time.
                expiryTimer?.cancel()
                expiryTimer = viewModelScope.launch(Dispatchers.IO) {
                    // A lifetime under 10000 ms starts no countdown and leaves expiryIn as it was.
                    if (expiresIn < 10000) return@launch
                    initDecreasingCounter(expiresIn).collect {
                        if (it == 0L) {
                            deviceCodeLoader.value = true
                            expiryIn.value = "00:00"
                            // The count starts at 0, so the first two expiries each request a new
                            // code (count goes to 1, then 2). The third expiry cancels the auth
                            // scope instead.
                            if (deviceCodeGenerationCount.value < 2) {
                                authenticator?.doAuthStartFunctions()
                            } else {
                                authenticator?.cancelAuthServiceScope()
                            }
                            deviceCodeGenerationCount.value++
                        } else {
                            // Example: 125000 ms gives 2 minutes and 125 % 60 = 5 seconds, which
                            // is shown as "02:05".
                            val minutes = TimeUnit.MILLISECONDS.toMinutes(it)
                            val seconds = TimeUnit.MILLISECONDS.toSeconds(it) % 60
                            expiryIn.value = "${(if (minutes < 10) "0$minutes" else minutes.toString())}:${(if (seconds < 10) "0$seconds" else seconds.toString())}"
                        }
                    }
                }
            }
        }
    }

}
