/*
 * Builds and keeps one shared repository that holds an API data source, a local data source and a
 * preference store. updateClientSync fetches client sync data, pulls domain, feature-flag and
 * version values out of each returned object, applies defaults, and writes them all to the
 * preference store. A 401 response calls checkAndLogOut and retries recursively. The other suspend
 * methods pass server time, time difference and session id straight to the preference store.
 * Builder.build must run before instance(), which otherwise throws, and clearInstance lets the
 * next build make a fresh repository.
 */
package com.belrobex.tv.data.datasource

import android.app.Application
import c7.p_2
import com.belrobex.tv.data.datasource.local.BelrobexTvLocalDataSource
import com.belrobex.tv.data.datasource.local.BelrobexTvPreferenceDataSource
import com.belrobex.tv.data.datasource.remote.BelrobexTvAPIDataSource
import com.belrobex.tv.domain.BaseTvRepository
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.meetings.data.MeetingController
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import java.util.ArrayList

/**
 * The constructor is private, so a repository can only be made through Builder.build, which also
 * records it as the shared instance.
 */
class TvRepository private constructor(val builder: Builder) : BaseTvRepository {
    /**
     * Both data sources are internal vars, so code in the same module can replace them after
     * construction.
     */
    internal var belrobexTvApiDataSource: BelrobexTvAPIDataSource =
        BelrobexTvAPIDataSource()
    internal var belrobexTvLocalDataSource: BelrobexTvLocalDataSource =
        BelrobexTvLocalDataSource()
    internal val preferenceDataSource: BelrobexTvPreferenceDataSource =
        BelrobexTvPreferenceDataSource(
            builder.context
        )

    /**
     * Each new repository also builds a MeetingController from the same Application, so this runs
     * once per created instance.
     */
    init {
        MeetingController.Builder(builder.context).build()
    }

    class Builder constructor(context: Application) {
        var context: Application = context

        fun build(): TvRepository {
            // An existing instance is returned as is, so a later Builder with a different context
            // has no effect until clearInstance is called.
            var tvRepository = instance

            if (tvRepository == null) {
                tvRepository = TvRepository(this)
                instance = tvRepository
            }

            return tvRepository
        }
    }

    override suspend fun updateClientSync(attemp: Int): TvResult<Unit> {
        val response: TvResult<ArrayList<p_2>> =
            belrobexTvApiDataSource.getClientSyncData()
        // Status is compared by reference, which works for enum constants.
        if (response.status === TvResult.Status.SUCCESS) {
            val result = response.data
            // Success with null data still returns success, but nothing is written to preferences.
            if (result != null) {
                val jsonList: ArrayList<p_2> =
                    result
                // Each element writes to the same preference keys, so with several elements the
                // values of the last one remain.
                for (json in jsonList) {
                    val objString: p_2 =
                        json.l("objString").i()

                    val wmsDomainObj: p_2? =
                        objString.l("wms_domain")?.i()
                    val userStatesObj: p_2? =
                        objString.l("user_states")?.i()

                    // AV custom domain
                    val avDomain: String? =
                        objString.l("av_custom_domain")
                            ?.k()

                    // Profile picture domain
                    val proPicDomain: String? =
                        objString.l("profilepicture_domain")
                            ?.k()

                    // Feature Configurations
                    val featuers: p_2? =
                        objString.l("featuers")
                            ?.i()

                    // Scheduled Meetings
                    val scheduledMeetingEnabled: Boolean =
                        featuers?.l("scheduled_meetings")
                            ?.a() ?: true

                    // Debug Logs
                    val debugLogsEnabled: Boolean =
                        featuers?.l("debug_logging")
                            ?.a() ?: false

                    // TV App Debug Logs
                    val tvAppDebugLogsEnabled: Boolean =
                        featuers?.l("tv_app_debug_logs")
                            ?.a() ?: false

                    // Force Update
                    val config: p_2? =
                        objString.l("config")
                            ?.i()

                    // Missing config or key defaults force update to true, just as scheduled
                    // meetings defaults to true while both debug flags default to false.
                    val forceUpdateEnabled: Boolean =
                        config?.l("tv_force_update")
                            ?.a() ?: true

                    val currentAppVersionCode = getCurrentAppVersionCode()

                    // Latest TV App Version
                    val latestTvVer: Long? =
                        if (config != null) {
                            // A null config gives null, and an absent key also gives null. If j
                            // throws, the current app version code is stored instead, so a bad
                            // value reads as already up to date.
                            try {
                                config.l("latest_tv_app_version")?.j()
                            } catch (e: Exception) {
                                currentAppVersionCode
                            }
                        } else null

                    // Force Update TV App Version
                    val forceUpdTvVer: Long? =
                        if (config != null) {
                            try {
                                config.l("force_update_tv_app_version")?.j()
                            } catch (e: Exception) {
                                currentAppVersionCode
                            }
                        } else null

                    val wmsDomain = wmsDomainObj?.l("domain")?.k()
                    val wmsSubDomain = wmsDomainObj?.l("subdomain")?.k()

                    // Profile Picture Last Modified Time
                    val profilePicLmTime = userStatesObj?.l("profile_picture_lmtime")?.j()

                    // A missing last-modified time is stored as -1 rather than null.
                    preferenceDataSource.updateProfilePictureLmTime(profilePicLmTime ?: -1L)

                    // Domains are written even when null, replacing earlier stored values.
                    preferenceDataSource.updateWmsDomain(wmsDomain)
                    preferenceDataSource.updateWmsSubDomain(wmsSubDomain)

                    // Feature Config Updates
                    preferenceDataSource.updateScheduledMeetingsConfig(scheduledMeetingEnabled)
                    preferenceDataSource.updateIsDebugEnabled(debugLogsEnabled)
                    preferenceDataSource.updateTvAppDebugLogsConfig(tvAppDebugLogsEnabled)
                    preferenceDataSource.updateIsForceUpdate(forceUpdateEnabled)

                    // Config Version Updates
                    preferenceDataSource.updateProfilePictureDomain(proPicDomain)
                    preferenceDataSource.updateAvCustomDomain(avDomain)
                    preferenceDataSource.updateLatestTvAppVersion(latestTvVer)
                    preferenceDataSource.updateForceUpdateTvAppVersion(forceUpdTvVer)
                }
                return TvResult.success(Unit)
            } else {
                return TvResult.success(Unit)
            }
        } else if (response.code != null && response.code == 401 && attemp < 3) {
            // Logout checking runs before the retry. Starting at attempt 0, repeated 401s retry
            // with 1, 2 and 3, and the call at 3 returns the error.
            BelrobexWebSocketConnectionHandler.authenticator
                .checkAndLogOut()
            return updateClientSync(attemp + 1)
        }
        // Reached for every non-success response that is not retried on the 401 path.
        return TvResult.error(response.message.toString(), response.code)
    }

    /**
     * The three update methods below only forward their possibly null value to the preference
     * store.
     */
    override suspend fun updatesServerDifferTime(serverDifferTime: Long?) {
        preferenceDataSource.updatesServerDifferTime(serverDifferTime)
    }

    override suspend fun updatesServerTime(serverTime: Long?) {
        preferenceDataSource.updatesServerTime(serverTime)
    }

    override suspend fun updatesSessionId(sessionId: String?) {
        preferenceDataSource.updatesSessionId(sessionId)
    }

    companion object {

        /**
         * Set only by Builder.build and cleared by clearInstance.
         */
        private var instance: TvRepository? = null

        fun clearInstance() {
            instance = null
        }

        /**
         * Throws until some Builder.build has run, and again after clearInstance.
         */
        fun instance(): TvRepository =
            instance ?: throw IllegalStateException("TvRepository is not initialized yet")
    }
}
