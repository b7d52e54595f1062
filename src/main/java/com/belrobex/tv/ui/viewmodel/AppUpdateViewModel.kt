/*
 * Compares the installed app's version code with the latest and forced-minimum versions streamed
 * from TvRepository, and exposes the results as two flags for the UI. Call
 * initializeAndCheckForUpdates first. It builds the update manager that startUpdate relies on and
 * starts both version collectors. Until then, startUpdate does nothing and both flags stay false.
 */
package com.belrobex.tv.ui.viewmodel

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.util.AppUpdateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class AppUpdateViewModel() : ViewModel() {
    /**
     * Stays null until initializeAndCheckForUpdates runs, so startUpdate is a no-op before then.
     */
    private var updateManager: AppUpdateManager? = null

    private val _isUpdateAvailable = MutableStateFlow(false)

    // Use asStateFlow()
    val isUpdateAvailable = _isUpdateAvailable.asStateFlow()

    val showUpdateDialog: MutableState<Boolean> = mutableStateOf(false)

    private val _isForceUpdateAvailable: MutableState<Boolean> = mutableStateOf(false)
    val isForceUpdateAvailable: State<Boolean> = _isForceUpdateAvailable

    companion object {
        private const val TAG = "AppUpdateViewModel"
    }


    /**
     * The two collectors run side by side inside coroutineScope, so the launched coroutine lives
     * until both flows finish or the ViewModel is cleared.
     */
    private fun checkVersionsFromClientSync(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val currentVersionCode = getCurrentVersionCode(context)
                coroutineScope {
                launch(Dispatchers.IO) {
                    TvRepository.instance().getLatestTvAppVersion()
                        .distinctUntilChanged().collect {
                            // A null emission leaves the flag at its previous value.
                            if (it != null) {
                                // Only a strictly newer remote code counts. With an installed code
                                // of 5, a remote 7 sets the flag to true, while a remote 5 sets it
                                // to false.
                                if (it > currentVersionCode) {
                                    _isUpdateAvailable.value = true
                                } else {
                                    _isUpdateAvailable.value = false

                                }
                            }
                        }
                }

                launch(Dispatchers.IO) {
                    TvRepository.instance().getForceUpdateTvAppVersion()
                        .distinctUntilChanged().collect {
                            if (it != null) {

                                if (it > currentVersionCode) {
                                    _isForceUpdateAvailable.value = true
                                } else {
                                    _isForceUpdateAvailable.value = false
                                }
                            }
                        }
                }
                }
            } catch (e: Exception) {
                _isForceUpdateAvailable.value = false
            }
        }
    }

    /**
     * Returns 0 if the lookup throws, so any positive remote version would then mark an update as
     * available.
     */
    private fun getCurrentVersionCode(context: Context): Long {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }
        } catch (e: Exception) {
            0L
        }
    }


    /**
     * The activity serves as the context for the version lookup and is also passed to the manager
     * used by startUpdate.
     */
    fun initializeAndCheckForUpdates(activity: Activity) {
        updateManager = AppUpdateManager(activity)
        checkVersionsFromClientSync(activity)
    }


    fun startUpdate() {
        updateManager?.redirectToPlayStore()
    }


}
