/*
 * Routes incoming WMS operation messages to background handlers and keeps the most recently
 * constructed repository reachable through a static accessor. The caller passes an operation name
 * and its JSON payload to onWMSMessage. That method picks one branch by exact string match,
 * optionally turns the payload into a typed message, and launches the matching handlers on the
 * application coroutine scope. The constructor must run before instance() is used, and
 * clearInstance() resets that state.
 */
package com.belrobex.tv.data.datasource

import c7.k

import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.data.datasource.remote.entity.CallRequestedMessage
import com.belrobex.tv.data.datasource.remote.entity.HandleMeetingEndWmsMessage
import com.belrobex.tv.data.datasource.remote.entity.HandleMeetingStartWmsMessage
import com.belrobex.tv.data.entity.WMSOperation
import com.belrobex.tv.direct_calls.data.DirectCallWrapper
import com.belrobex.tv.domain.BaseTvRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

class TvRepository(val builder: Builder) : BaseTvRepository {

    /**
     * Each construction overwrites the shared instance, so instance() returns whichever
     * TvRepository was built last.
     */
    init {
        instance = this
    }

    /**
     * Only the first branch whose name matches runs, and an unknown opr is ignored. The match is
     * exact and case-sensitive, so "Started" falls through. Handlers run on Dispatchers.IO, so
     * this method returns before any of them finish.
     */
    override fun onWMSMessage(opr: String, wmsMessage: JSONObject, flag: Boolean) {
        if (opr.equals("started")) {
            // The payload is re-serialised with toString() and cast to a non-null type, so a null
            // result throws here on the caller's thread before any coroutine is launched.
            val meetingStarted =
                k().b(
                    HandleMeetingStartWmsMessage::class.java,
                    wmsMessage.toString()
                ) as HandleMeetingStartWmsMessage

            // These two handlers get separate top-level launches, so neither is a child of the
            // other and their order is not fixed.
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                onWMSMessage1(meetingStarted, this@TvRepository)
            }
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                onWMSMessage2(meetingStarted, this@TvRepository)
            }
        } else if (opr.equals("ended")) {
            val meetingEnded =
                k().b(
                    HandleMeetingEndWmsMessage::class.java,
                    wmsMessage.toString()
                ) as HandleMeetingEndWmsMessage

            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                onWMSMessage3(meetingEnded, this@TvRepository)
            }
        } else if (opr.equals("scheduled") || opr.equals("deleted")) {
            // The three handlers are children of one parent coroutine and run concurrently. If one
            // throws, the parent is cancelled and so are its still-running siblings.
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                launch(Dispatchers.IO) {
                    onWMSMessage4_1(this@TvRepository)
                }
                launch(Dispatchers.IO) {
                    onWMSMessage4_2(this@TvRepository)
                }
                launch(Dispatchers.IO) {
                    onWMSMessage4_3(this@TvRepository)
                }
            }
        } else if (opr.equals("updated")) {
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                launch(Dispatchers.IO) {
                    onWMSMessage5_1(this@TvRepository)
                }
                launch(Dispatchers.IO) {
                    onWMSMessage5_2(this@TvRepository)
                }
                launch(Dispatchers.IO) {
                    onWMSMessage5_3(this@TvRepository)
                }
                launch(Dispatchers.IO) {
                    // Unlike the other handlers, this one receives the raw JSON payload instead of
                    // the repository.
                    onWMSMessage5_4(wmsMessage)
                }
            }
        } else if (opr.equals("removed")) {
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                launch(Dispatchers.IO) {
                    onWMSMessage6_1(this@TvRepository)
                }
                launch(Dispatchers.IO) {
                    onWMSMessage6_2(this@TvRepository)
                }
            }
        } else if (opr.equals("cancelled")) {
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                launch(Dispatchers.IO) {
                    onWMSMessage7_1(this@TvRepository)
                }
                launch(Dispatchers.IO) {
                    onWMSMessage7_2(this@TvRepository)
                }
            }
        } else if (opr.equals("recording_processed") || opr.equals("recording_deleted")) {
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                launch(Dispatchers.IO) {
                    onWMSMessage8_1(this@TvRepository)
                }
            }
        } else if (opr.equals("USER_DP_UPDATE") || opr.equals(
                "USER_DP_REMOVE"
            )
        ) {
            // optString yields an empty string when "user_id" is absent, which the check below
            // treats as nothing to do.
            val userId = wmsMessage.optString("user_id")
            if (userId.isNotEmpty()) {
                BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                    onWMSMessage9(userId, this@TvRepository)
                }
            }
        } else if (opr.equals("USER_DISPLAY_NAME_UPDATE")) {
            val wmsId = wmsMessage.optString("wmsid")
            val displayName = wmsMessage.optString("dname")
            // Both fields must be present and non-empty; if either is missing, nothing is
            // launched.
            if (wmsId.isNotEmpty() && displayName.isNotEmpty()) {
                BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                    onWMSMessage10(wmsId, displayName)
                }
            }
        } else if (opr.equals(WMSOperation.CALL_REQUESTED.value)) {
            // The cast here is to a nullable type, so a null result gets past this line and only
            // fails at the !! inside the launched coroutine.
            val callRequestedMessage =
                k().b(
                    CallRequestedMessage::class.java,
                    wmsMessage.toString()
                ) as CallRequestedMessage?
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                DirectCallWrapper.onIncomingCallReceived(
                    builder.context,
                    callRequestedMessage!!
                )
            }
        } else if (opr.equals(WMSOperation.CALL_CANCELED.value) || opr.equals(
                WMSOperation.CALL_MISSED.value
            ) || opr.equals(WMSOperation.CALL_ANSWERED.value)
        ) {
            // This call runs synchronously on the caller's thread, so it completes before the
            // background handler below is started.
            DirectCallWrapper.processCallSignallingMessages(wmsMessage)
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                launch(Dispatchers.IO) {
                    onWMSMessage12_1(this@TvRepository)
                }
            }
        } else if (opr.equals(WMSOperation.CALL_END.value) || opr.equals(WMSOperation.CALL_DECLINED.value) || opr.equals(
                WMSOperation.CALL_HISTORY_DELETED.value
            ) || opr.equals(WMSOperation.CLEAR_ALL_CALL_HISTORY.value) || opr.equals(WMSOperation.CALL_RECEIVED.value)
        ) {
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                launch(Dispatchers.IO) {
                    onWMSMessage13_1(this@TvRepository)
                }
            }
        }
    }

    companion object {

        /**
         * Holds the last constructed repository, or null before the first construction and after
         * clearInstance().
         */
        private var instance: TvRepository? = null

        @JvmStatic
        fun instance(): TvRepository {
            if (instance == null) {
                throw IllegalStateException("TvRepository is not initialized yet")
            }

            return instance!!
        }

        @JvmStatic
        fun clearInstance() {
            // After this, instance() throws until a new TvRepository is constructed.
            instance = null
        }
    }
}
