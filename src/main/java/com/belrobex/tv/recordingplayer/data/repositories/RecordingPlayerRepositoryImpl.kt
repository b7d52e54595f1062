/*
 * Keeps a recording player's network state current and passes recording lookups to a remote data
 * source. At construction a coroutine builds a connectivity listener and registers it with the
 * app-wide monitor on the main thread. The listener writes true or false into an in-memory data
 * source, whose flow the screen reads through getNetworkConnectivityState. close() must run on the
 * main thread once the screen is done, so the listener stops being held by the monitor.
 */
package com.belrobex.tv.recordingplayer.data.repositories

import android.os.Looper

import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.recordingplayer.data.datasources.inmemory.RecordedPlayerInMemoryDataSource
import com.belrobex.tv.recordingplayer.data.datasources.remote.RecordedMeetingsDataSource
import com.belrobex.tv.recordingplayer.data.datasources.remote.responses.RecordingsUrlData
import com.belrobex.tv.recordingplayer.data.datasources.remote.responses.WssDetails
import com.belrobex.tv.recordingplayer.domain.repositories.RecordedPlayerRepository

import connectivity.ConnectionInfo
import connectivity.ConnectivityListener
import connectivity.ConnectivityMonitorProvider
import connectivity.MainThreadHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class RecordingPlayerRepositoryImpl(
    val currentUser: String,
    val coroutineScope: CoroutineScope
) : RecordedPlayerRepository {

    /**
     * Shared store between the connectivity listener, which writes to it, and
     * getNetworkConnectivityState, which exposes its flow.
     */
    private var inMemoryDataSource = RecordedPlayerInMemoryDataSource()
    private val remoteDataSource = RecordedMeetingsDataSource()
    // The listener the app-wide monitor holds, and whether close() has run; both used on the main thread.
    private var added: ConnectivityListener? = null
    private var closed = false

    init {
        // An IO thread never has the main looper, so from here the looper check normally takes the
        // branch that posts the registration to the main handler.
        coroutineScope.launch(Dispatchers.IO) {
            val listener = object : ConnectivityListener {
                override fun onConnected(connection: ConnectionInfo?) {
                    inMemoryDataSource.updateConnectivityState(true)
                }

                override fun onDisconnected() {
                    inMemoryDataSource.updateConnectivityState(false)
                }
            }
            val monitor = ConnectivityMonitorProvider.monitor
            // The listener is registered on the main thread
            val register = Runnable { if (!closed) { monitor.addListener(listener); added = listener } }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                register.run()
            } else {
                MainThreadHandler.handler.post(register)
            }
        }
    }

    override suspend fun fetchRecordingDetails(recordingId: String?) {}

    override suspend fun getRecordingSID(
        wss: String,
        sid: String,
        cid: String,
        RID: String
    ): TvResult<RecordingsUrlData> = remoteDataSource.recordingViewer(wss, sid, cid, RID)

    override suspend fun verifyRecording(
        baseUrl: String,
        sid: String
    ): TvResult<WssDetails?> = remoteDataSource.verifyRecording(baseUrl, sid).also {
        if (it.status == TvResult.Status.SUCCESS) {
        }
    }

    /**
     * Callers get the flow itself, so they see every later connectivity change the listener
     * records.
     */
    override fun getNetworkConnectivityState(): Flow<Boolean> = inMemoryDataSource.isNetworkConnected

    /** Takes the listener off the monitor when the player's screen is done with this repository (main thread). */
    fun close() {
        closed = true
        // If the posted registration has not run yet, added is null and nothing is removed. The
        // closed flag then stops the registration from running later.
        added?.let { ConnectivityMonitorProvider.monitor.removeListener(it) }
    }


}
