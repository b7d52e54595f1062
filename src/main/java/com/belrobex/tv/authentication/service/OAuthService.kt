/*
 * Runs the OAuth device sign-in flow for a TV app and keeps its access token fresh. When no
 * refresh token is stored, fetchDeviceId requests a device code; the main-thread task passes it to
 * handleDeviceCodeResponse, which shows the code and starts checkUserSignIn polling, and approval
 * stores the tokens and calls handleSignInSuccess. When a refresh token is stored,
 * doOAuthStartFunctions reuses the saved access token while it is under 58 minutes old and
 * otherwise calls fetchAuthToken. A main-thread CountDownTimer calls fetchAuthToken when it
 * finishes, and each successful refresh starts the next timer. All methods share the
 * "newTvAuthTokenDirctory" preferences and authServiceScope, which signOut clears and
 * cancelAuthServiceScope replaces.
 */
package com.belrobex.tv.authentication.service

import network.NetworkUtils
import android.content.Context
import android.content.SharedPreferences
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.authentication.data.remote.TvListingInterface
import com.belrobex.tv.authentication.data.remote.response.UserCodeResponse
import com.belrobex.tv.authentication.data.remote.response.UserSignInErrorResponse
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.authentication.listeners.AuthListener
import com.belrobex.tv.authentication.listeners.DataListener
import com.belrobex.tv.authentication.listeners.UiEventsListener
import com.belrobex.tv.util.Constants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The context opens the shared preferences and locates filesDir for the profile image; the
 * listeners are attached afterwards through the setters.
 */
class OAuthService(private val context: Context) {
    /**
     * Holds at most one pending refresh countdown; startTimerForAuthToken cancels the previous
     * timer before storing a new one.
     */
    private var expiryTimer: CountDownTimer? = null
    /**
     * Milliseconds left on the countdown as of its last tick, read through expiresIn; reset to 0
     * when the timer is replaced or the user signs out.
     */
    private var expiryTime: Long = 0
    private var uiEventsListener: UiEventsListener? = null
    private var dataListener: DataListener? = null
    /**
     * This is a var because a cancelled CoroutineScope accepts no new work, so every cancel is
     * followed by a fresh scope.
     */
    private var authServiceScope = CoroutineScope(Dispatchers.IO)
    /**
     * Becomes true on the first tick and false in onFinish; doOAuthStartFunctions checks it to
     * decide whether to cancel the timer.
     */
    private var timerRunning = false

    fun getDataListener(): DataListener? {
        return dataListener
    }

    /**
     * getUserInfo reports authTokenFetched through this listener once the profile is known.
     */
    fun setDataListener(events: DataListener) {
        dataListener = events
    }

    fun setUIEventsCallbacks(events: UiEventsListener) {
        uiEventsListener = events
    }

    /**
     * Gives the private methods and the companion handlers a way through authToken's private
     * setter.
     */
    private fun setTvAuthToken(s: String) {
        authToken = s
    }

    /**
     * Polls the token endpoint with device code s. The old scope is cancelled first so that only
     * one polling loop runs at a time; this also cancels any refresh or profile fetch still
     * running in that scope.
     */
    private fun checkUserSignIn(s: String) {
        val retrofit = CommonComponentProvider.getCommonComponent().externalRetrofit
        authServiceScope.cancel()
        authServiceScope = CoroutineScope(Dispatchers.IO)
        authServiceScope.launch(Dispatchers.Default) {
            // Polls until the device code is approved, rejected or expired
            try {
                while (isActive) {
                    val tliService =
                        retrofit
                            .newBuilder()
                            .baseUrl(Constants.ACCOUNTS_URL)
                            .build()
                            .create(TvListingInterface::class.java)

                    // While offline it posts DelegatingTask(0), which the companion describes as
                    // showing nothing, then goes straight back to the isActive check.
                    if (!NetworkUtils.isConnected()) {
                        Handler(Looper.getMainLooper()).post(DelegatingTask(0))
                        continue
                    }
                    // Uses the "device_token" grant with the device code. clone() gives a fresh
                    // Call each time because a Retrofit Call can be executed only once.
                    val response =
                        tliService
                            .checkUserSignIn(
                                Constants.CLIENT_ID,
                                Constants.CLIENT_SECRET,
                                "device_token",
                                s
                            )
                            .clone()
                            .execute()
                    // A non-2xx response matches no branch, so the loop starts the next request
                    // immediately.
                    if (response.isSuccessful) {
                        // A missing body throws here and is handled by the catch below, which
                        // retries the poll.
                        val body = response.body()!!
                        val error = body.error
                        // A blank error means the tokens were granted. Scope, refresh token and
                        // access token are stored before the main thread is told, so
                        // isUserSignedIn is already true by then.
                        if (error.isBlank()) {
                            val sharedPreferences =
                                context.getSharedPreferences("newTvAuthTokenDirctory", 0)
                            sharedPreferences.edit().putString("oauth_scope", SCOPE).apply()
                            sharedPreferences
                                .edit()
                                .putString("refreshToken", body.refresh_token)
                                .apply()
                            sharedPreferences
                                .edit()
                                .putString("accessToken", body.access_token)
                                .apply()

                            Handler(Looper.getMainLooper())
                                .post(DeviceResponseTask(this@OAuthService, body, 0))
                            break
                        } else {
                            // "authorization_pending", "slow_down" and any unlisted code wait 10 s
                            // and poll again; "invalid_code" and "expired" stop and show the login
                            // screen; "access_denied" stops and restarts the flow.
                            when (error) {
                                "authorization_pending" -> {
                                    delay(userCodePollingTime)
                                }
                                "invalid_code" -> {
                                    // This call is made on the Default dispatcher thread, not the
                                    // main thread.
                                    uiEventsListener?.showLoginScreen()
                                    break
                                }
                                "slow_down" -> {
                                    delay(userCodePollingTime)
                                }
                                "expired" -> {
                                    uiEventsListener?.showLoginScreen()
                                    break
                                }
                                "access_denied" -> {
                                    // The toast is launched on Main as a child of the polling
                                    // coroutine; Toast needs a Looper thread.
                                    launch(Dispatchers.Main) {
                                        Toast.makeText(
                                            BelrobexTvApplication.appContext,
                                            2132082717,
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                    // With no stored refresh token and a connection, this requests
                                    // a new device code. When that code arrives, checkUserSignIn
                                    // cancels the current scope.
                                    doOAuthStartFunctions()
                                    break
                                }
                                else -> {
                                    delay(userCodePollingTime)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A failed poll that was not cancelled polls again after the usual wait.
                if (isActive) {
                    // Calling checkUserSignIn cancels the scope this coroutine runs in, but the
                    // new loop is launched in the replacement scope, so polling continues. If a
                    // cancellation is what threw, isActive is false and nothing restarts.
                    delay(userCodePollingTime)
                    checkUserSignIn(s)
                }
            }
        }
    }

    /**
     * Asks for a device code with offline access and a consent prompt; the JSON body requests a QR
     * code with qr_type 1. The call is queued asynchronously and has no retry.
     */
    private fun fetchDeviceId() {
        val commonComponent = CommonComponentProvider.getCommonComponent()
        val builder = commonComponent.externalRetrofit.newBuilder()
        builder.baseUrl(Constants.ACCOUNTS_URL)
        val service = builder.build().create(TvListingInterface::class.java)

        service
            .getDeviceId(
                SCOPE,
                Constants.CLIENT_ID,
                "device_request",
                "offline",
                "consent",
                JSONObject()
                    .put("qrcode", JSONObject().put("qr_type", 1))
                    .toString()
                    .toRequestBody(null)
            )
            .enqueue(
                object : retrofit2.Callback<UserCodeResponse> {
                    override fun onResponse(
                        call: retrofit2.Call<UserCodeResponse>,
                        response: retrofit2.Response<UserCodeResponse>
                    ) {
                        // Only a successful response goes on, as kind 1, to
                        // handleDeviceCodeResponse on the main thread; any other response ends the
                        // flow here.
                        if (response.isSuccessful) {
                            val body = response.body()!!
                            Handler(Looper.getMainLooper())
                                .post(DeviceResponseTask(this@OAuthService, body, 1))
                        }
                    }

                    // A failure while offline posts DelegatingTask(1); a failure while still
                    // connected produces nothing.
                    override fun onFailure(call: retrofit2.Call<UserCodeResponse>, t: Throwable) {
                        if (!NetworkUtils.isConnected()) {
                            Handler(Looper.getMainLooper()).post(DelegatingTask(1))
                        }
                    }
                }
            )
    }

    /**
     * Swaps the stored refresh token str for a new access token. The network call runs off the
     * main thread, and the result is handled on the main thread so the CountDownTimer and the UI
     * listener are created there.
     */
    private fun fetchAuthToken(str: String) {
        val sharedPreferences = context.getSharedPreferences("newTvAuthTokenDirctory", 0)
        authServiceScope.launch(Dispatchers.Default) {
            try {
                val commonComponent = CommonComponentProvider.getCommonComponent()
                val builder = commonComponent.externalRetrofit.newBuilder()
                builder.baseUrl(Constants.ACCOUNTS_URL)
                val service = builder.build().create(TvListingInterface::class.java)
                val execute =
                    service
                        .fetchAuthToken(
                            Constants.CLIENT_ID,
                            Constants.CLIENT_SECRET,
                            "refresh_token",
                            str
                        )
                        .execute()
                Handler(Looper.getMainLooper())
                    .post {
                        if (execute.isSuccessful) {
                            val response = execute.body()!!
                            // "expired" and "invalid_code" return to the login screen and
                            // "access_denied" restarts the device flow; any other error code does
                            // nothing.
                            if (response.error.length > 0) {
                                when (response.error) {
                                    "expired" -> { uiEventsListener?.showLoginScreen() }
                                    "invalid_code" -> { uiEventsListener?.showLoginScreen() }
                                    "access_denied" -> { fetchDeviceId() }
                                }
                            } else if (response.access_token.length > 0) {
                                // The creation time lets doOAuthStartFunctions judge the token's
                                // age on the next start.
                                sharedPreferences
                                    .edit()
                                    .putLong(
                                        "tokenCreationTime",
                                        System.currentTimeMillis()
                                    )
                                    .apply()
                                sharedPreferences
                                    .edit()
                                    .putString("accessToken", response.access_token)
                                    .apply()
                                // The same refresh token is reused. For expires_in 3600 the timer
                                // runs (3600 - 200) * 1000 = 3,400,000 ms, so the refresh happens
                                // 200 s before expiry.
                                startTimerForAuthToken(
                                    str,
                                    ((response.expires_in.toLong() - 200) * 1000)
                                )
                                setTvAuthToken(response.access_token)
                                getUserInfo()
                                uiEventsListener?.launchTvListing(false)
                            }
                        } else {
                            // The connectivity result is not used, so an HTTP failure leaves no
                            // timer pending.
                            NetworkUtils.isConnected()
                        }
                    }

            } catch (e: Exception) {
                // A failed refresh is tried again by a short timer.
                if (isActive) {
                    // After a thrown error the refresh is tried again by a 10 s timer, which is
                    // started on the main thread because CountDownTimer needs a Looper.
                    Handler(Looper.getMainLooper())
                        .post { startTimerForAuthToken(str, userCodePollingTime) }
                }
            }
        }
    }

    /**
     * Revokes the stored refresh token, but only if authToken is set in memory. On success it
     * cancels the timer, clears the in-memory profile, deletes the saved image and empties both
     * preference files, then calls success from the IO thread. With no refresh token, a failed
     * revoke or an exception, the listener is never called.
     */
    fun signOut(listener: AuthListener?) {
        authServiceScope.launch(Dispatchers.IO) {
            try {
                val commonComponent = CommonComponentProvider.getCommonComponent()
                val builder = commonComponent.externalRetrofit.newBuilder()
                builder.baseUrl(Constants.ACCOUNTS_URL)
                val tliService = builder.build().create(TvListingInterface::class.java)
                val sharedPre = context.getSharedPreferences("newTvAuthTokenDirctory", 0)
                val refresh_token = sharedPre.getString("refreshToken", null)
                if (refresh_token != null) {
                    val execute =
                        if (authToken != null)
                            tliService.revokeRefreshToken(refresh_token).execute()
                        else null
                    if (execute != null && execute.isSuccessful) {
                        expiryTimer?.cancel()
                        expiryTimer = null
                        timerRunning = false
                        authToken = null
                        userName = null
                        zuid = null
                        userEmailId = null
                        expiryTime = 0L
                        val userImage = File(context.filesDir, "UserImage.png")
                        if (userImage.exists()) {
                            userImage.deleteRecursively()
                        }
                        // Removing refreshToken makes isUserSignedIn return false.
                        sharedPre.edit().clear().apply()
                        val sharedPreferences =
                            context.getSharedPreferences(
                                context.packageName + "_preferences",
                                0
                            )
                        // packageName + "_preferences" is the file that Android's default
                        // SharedPreferences use, so app settings are reset as well.
                        sharedPreferences.edit().clear().apply()
                        listener?.success()
                    } else {
                        NetworkUtils.isConnected()
                    }
                }
            } catch (e: Exception) {}
        }
    }

    /**
     * Serves both as the wait between sign-in polls and as the retry delay after a failed refresh.
     */
    private val userCodePollingTime = 10000L

    /**
     * Depends only on whether a refresh token is stored, not on the access token's age or
     * validity.
     */
    val isUserSignedIn: Boolean
        get() = context.getSharedPreferences(
            "newTvAuthTokenDirctory",
            0
        ).getString("refreshToken", null) != null

    /**
     * Held in memory only; it stays null until a sign-in, start-up or refresh sets it. signOut
     * skips the revoke while it is null.
     */
    var authToken: String? = null
        private set

    val expiresIn: Long
        get() = expiryTime

    /**
     * Replaces any running countdown with one that ticks every second into expiryTime and
     * refreshes in onFinish. Must run on a Looper thread. For example, timerTime 10000 gives about
     * ten ticks and then a call to fetchAuthToken(refreshToken).
     */
    private fun startTimerForAuthToken(refreshToken: String, timerTime: Long) {
        expiryTimer?.let {
            it.cancel()
            expiryTimer = null
            expiryTime = 0L
        }
        val localCountDownTimer = object : CountDownTimer(timerTime, 1000L) {
            override fun onTick(ms: Long) {
                timerRunning = true
                expiryTime = ms
            }
            override fun onFinish() {
                timerRunning = false
                fetchAuthToken(refreshToken)
            }
        }
        localCountDownTimer.start()
        expiryTimer = localCountDownTimer
    }

    /**
     * Online only: it refreshes when a refresh token is stored and otherwise starts the
     * device-code flow. Offline it does nothing, and it never clears stored data.
     */
    fun checkAndLogOut() {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences(
            "newTvAuthTokenDirctory",
            0
        )
        val refresh_token =
            sharedPreferences.getString("refreshToken", null)
        if (NetworkUtils.isConnected()) {
            if (refresh_token != null) {
                fetchAuthToken(refresh_token)
            } else {
                fetchDeviceId()
            }
        }
    }



    companion object {
        /**
         * Runs on the main thread once the device code is approved (DeviceResponseTask, kind 0).
         */
        @JvmStatic
        fun handleSignInSuccess(service: OAuthService, body: UserSignInErrorResponse) = with(service) {
            // The token is set before getUserInfo, which skips all work while authToken is null.
            setTvAuthToken(body.access_token)
            getUserInfo()
            // Uses the newly issued refresh token with the same 200 s margin as fetchAuthToken;
            // for expires_in 3600 that is 3,400,000 ms.
            startTimerForAuthToken(
                body.refresh_token,
                ((body.expires_in.toLong() - 200) * 1000)
            )
            // Passes true here and false after a refresh in fetchAuthToken.
            uiEventsListener?.launchTvListing(true)
        }

        /**
         * Runs on the main thread with a new device code (DeviceResponseTask, kind 1).
         */
        @JvmStatic
        fun handleDeviceCodeResponse(service: OAuthService, body: UserCodeResponse) = with(service) {
            uiEventsListener?.showDeviceId(
                body.qrCode.qrCode,
                body.qrCode.userCode,
                body.qrCode.expiresIn
            )
            // Starting the poll replaces any earlier loop, because checkUserSignIn cancels the
            // scope first.
            checkUserSignIn(body.qrCode.deviceCode)
        }

        /**
         * The offline notices posted while polling (DelegatingTask) show nothing.
         */
        @JvmStatic
        fun doNothing() {}

        /**
         * Does nothing.
         */
        @JvmStatic
        fun handleFailureNoOp() {}

        /**
         * Comma-separated scope list that is sent with the device-code request and stored as
         * "oauth_scope" once sign-in is approved.
         */
        private const val SCOPE: String = "AaaServer.profile.READ,Belrobex.LiveMedia.ALL,Profile.userphoto.READ,Belrobex.Chats.READ,Belrobex.profile.UPDATE,Belrobex.Contacts.ALL,Belrobex.Users.READ,Belrobex.Users.UPDATE,Belrobex.Buddies.READ,Belrobex.Buddies.UPDATE,Belrobex.Emojis.READ,Belrobex.Meetings.ALL,Belrobex.Calls.ALL,ZohoFiles.files.READ,Belrobex.Chats.UPDATE,Belrobex.mobile.update"
    }

    /**
     * Start-up entry point, which returns at once when offline. Without a refresh token it starts
     * the device flow. Otherwise it cancels a running timer, loads the saved access token, and
     * either restarts the countdown for the token's remaining life or refreshes right away.
     */
    fun doOAuthStartFunctions() {
        val sharedPreferences = context.getSharedPreferences("newTvAuthTokenDirctory", 0)

        var refresh_token = sharedPreferences.getString("refreshToken", null)
        if (!NetworkUtils.isConnected()) {
            return
        } else {
            val str = refresh_token

            if (str == null) {
                fetchDeviceId()
            } else {
                // A timer that has not ticked yet leaves timerRunning false, but
                // startTimerForAuthToken cancels it anyway.
                if (timerRunning) {
                    timerRunning = false
                    expiryTimer?.cancel()
                }

                // A missing value reads as 0, which isTimerExpires treats as long expired, so a
                // refresh follows.
                val long = sharedPreferences.getLong("tokenCreationTime", 0)
                setTvAuthToken(sharedPreferences.getString("accessToken", "") ?: "")
                if (!isTimerExpires(long)) {
                    // Time left of the 58-minute token lifetime
                    val remaining = 3480000L - (System.currentTimeMillis() - long)
                    // The timer is posted to the main thread because this method can run on a
                    // background thread, for example from the polling loop. For a token saved 20
                    // minutes ago: 3,480,000 - 1,200,000 = 2,280,000 ms, about 38 minutes.
                    val handler = Handler(Looper.getMainLooper())

                    handler.post {
                        startTimerForAuthToken(
                            str,
                            remaining
                        )
                        getUserInfo()
                    }
                } else {
                    // Reached when the token is over 58 minutes old or its creation time lies in
                    // the future.
                    fetchAuthToken(str)
                }
            }
        }
    }

    /**
     * Counts whole minutes since j; the Duration round trip leaves the value unchanged. At 59
     * minutes it returns true; a negative count, from a clock set backwards, also counts as
     * expired. At 58.5 minutes it returns false, so the remaining time is -30,000 ms and the
     * countdown finishes at once.
     */
    private fun isTimerExpires(j: Long): Boolean {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - j)
            .toDuration(DurationUnit.MINUTES)
            .toLong(DurationUnit.MINUTES)
        return minutes > 58 || minutes < 0
    }

    /**
     * In-memory cache of the display name: filled by getUserInfo, read lazily from preferences,
     * and cleared by signOut.
     */
    private var userName: String? = null

    /**
     * Reads preferences only while the cache is null, so a value cached in memory wins over later
     * changes in storage until signOut clears it.
     */
    fun getUserName(): String? {
        if (userName == null) {
            userName = context.getSharedPreferences(
                "newTvAuthTokenDirctory",
                0
            ).getString("user_name", null)
        }
        return userName
    }

    /**
     * Cached e-mail address, filled and cleared in the same way as userName.
     */
    private var userEmailId: String? = null

    fun getUserEmailID(): String? {
        if (userEmailId == null) {
            userEmailId = context.getSharedPreferences(
                "newTvAuthTokenDirctory",
                0
            ).getString("user_mail", null)
        }
        return userEmailId
    }

    /**
     * Cached user id; getUserInfo treats a non-null value as meaning the profile is already
     * loaded.
     */
    private var zuid: String? = null

    fun getZuid(): String? {
        if (zuid == null) {
            zuid = context.getSharedPreferences(
                "newTvAuthTokenDirctory",
                0
            ).getString("user_zuid", null)
        }
        return zuid
    }

    /**
     * Does nothing without an access token. With a token and no cached zuid, it loads the profile
     * from preferences, or fetches it over the network if none is saved. It then downloads the
     * image and notifies the data listener. With zuid already cached it only notifies. Errors are
     * swallowed, so no notification follows a failure.
     */
    private fun getUserInfo() {
        try {
            val str = authToken

            if (str != null && zuid == null) {
                authServiceScope.launch(Dispatchers.IO) {
                    try {
                        val sharedPreferences = context.getSharedPreferences(
                            "newTvAuthTokenDirctory",
                            0
                        )
                        if (sharedPreferences.getString("user_zuid", null) == null) {
                            // Uses internalRetrofit and passes no token argument, unlike the token
                            // endpoints, which go through externalRetrofit.
                            val retrofit = CommonComponentProvider.getCommonComponent().internalRetrofit
                            val tvAuthToken = retrofit
                                .newBuilder()
                                .baseUrl(Constants.ACCOUNTS_URL)
                                .build()
                                .create(TvListingInterface::class.java)

                            val userInfoFetchCall = tvAuthToken.getUserInfo()
                            val response = userInfoFetchCall.execute()

                            if (response.isSuccessful) {
                                val responseBody = response.body()!!
                                userName = responseBody.displayName
                                userEmailId = responseBody.email
                                // The id is stored as a string, the form getZuid and the image URL
                                // expect.
                                zuid = responseBody.zuid.toString()
                                sharedPreferences.edit().putString("user_name", userName).apply()
                                sharedPreferences.edit().putString("user_mail", userEmailId).apply()
                                sharedPreferences.edit().putString("user_zuid", zuid).apply()
                                getDataListener()?.authTokenFetched()
                                updateImage()
                            }

                        } else {
                            userName = sharedPreferences.getString("user_name", null)
                            userEmailId = sharedPreferences.getString("user_mail", null)
                            zuid = sharedPreferences.getString("user_zuid", null)
                            updateImage()
                            getDataListener()?.authTokenFetched()
                        }
                    } catch (e: Exception) {}
                }
            } else {
                if (str != null) {
                    dataListener?.authTokenFetched()
                }
            }
        } catch (e: Exception) {}
    }

    /**
     * Downloads the user's thumbnail by zuid and writes the response bytes to
     * filesDir/UserImage.png, which signOut deletes. The request is asynchronous, and any failure
     * leaves the old file as it was.
     */
    private fun updateImage() {
        try {
            var strURL =
                Constants.CONTACTS_URL + "/file/download?ID=" + zuid + "&t=user&fs=thumb"

            val builder = Request.Builder()
            builder.url(strURL)

            val okHttpClient =
                CommonComponentProvider.getCommonComponent().internalOkhttpClient
            okHttpClient.newCall(builder.build()).enqueue(object :
                Callback {
                override fun onFailure(call: Call, e: IOException) {
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        val dir = context.filesDir
                        val userImage = File(dir, "UserImage.png")
                        FileOutputStream(userImage).use { fos ->
                            fos.write(response.body!!.bytes())
                        }
                    } catch (e: Exception) {
                    }
                }
            })
        } catch (err: Exception) {
        }
    }

    /**
     * Stops all coroutine work in flight, such as polling, refresh requests, sign-out and profile
     * fetches, and provides a fresh scope for later calls. The CountDownTimer keeps running.
     */
    fun cancelAuthServiceScope() {
        authServiceScope.cancel()
        authServiceScope = CoroutineScope(Dispatchers.IO)
    }

    /**
     * Updates both the cache and preferences, so getUserName returns the new name now and after a
     * restart.
     */
    fun updateUserName(newDisplayName: String) {
        userName = newDisplayName
        context.getSharedPreferences("newTvAuthTokenDirctory", 0).edit()
            .putString("user_name", newDisplayName).apply()
    }
}
