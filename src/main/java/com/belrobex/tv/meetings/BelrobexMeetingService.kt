/*
 * Runs an Android started service, which cannot be bound, that publishes its first started
 * instance through the static sharedInstance reference. onStartCommand sets that reference, and
 * stopService or onDestroy clears it. onCreate prepares a proximity wake lock, and init sets up a
 * coroutine scope.
 */
package com.belrobex.tv.meetings

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class BelrobexMeetingService : Service() {
    var coroutineScope: CoroutineScope
    private var powerManager: PowerManager? = null
    private var wakeLock: PowerManager.WakeLock? = null

    var isStopRingReceiversRegistered: Boolean = false
    var incomingCallAutoEndJob: Job? = null


    object Action {
        const val END = "END"
        const val CREATESERVICE = "CREATESERVICE"
    }

    init {
        // Work launched in this scope runs on Dispatchers.IO, off the main thread.
        coroutineScope = CoroutineScope(Dispatchers.IO)
    }

    companion object {
        @JvmStatic
        var sharedInstance: BelrobexMeetingService? = null
    }



    override fun onCreate() {

        powerManager = getSystemService(POWER_SERVICE) as PowerManager

        wakeLock = powerManager?.newWakeLock(
            PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, ":ARATTAIMEETINGSERVICE"
        )

    }


    override fun onDestroy() {
        sharedInstance = null
        super.onDestroy()
    }



    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // require throws IllegalArgumentException when the intent or its "action" string extra is
        // missing.
        require(intent != null && intent.getStringExtra("action") != null) { "action must not be empty" }

        // Only the first started instance registers itself as the shared one
        if (sharedInstance != null) {
            // Both paths return START_NOT_STICKY, so the system won't recreate the service after
            // killing it.
            return START_NOT_STICKY
        } else {

            sharedInstance = this
        }
        return START_NOT_STICKY

    }


    fun stopService() {
        sharedInstance = null
        // Passing true also removes the foreground notification before stopSelf ends the service.
        stopForeground(true)
        stopSelf()
    }

}
