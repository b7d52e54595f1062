/*
 * Opens one SQLDelight database per user id and exposes its generated query objects for calls and
 * call participants. getInstance caches instances in a map keyed by user id, so repeated requests
 * for the same user reuse one driver, while each user gets a separate database file. Construction
 * builds an Android SQLite driver whose open-helper callback applies the generated schema, then
 * registers column adapters that store the enum-like types as strings.
 */
package com.zoho.cliq.direct_call_core.datasource.local

import android.content.Context
import app.call.model.CallAdapter
import app.call.model.CallParticipantAdapter
import app.call.model.CallParticipantQueries
import app.call.model.CallQueries
import com.zoho.cliq.direct_call_core.CallDelightDatabase
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.entity.MemberRole
import com.zoho.cliq.direct_call_core.entity.NetworkStrength
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.squareup.sqldelight.ColumnAdapter
import com.squareup.sqldelight.android.AndroidSqliteDriver

class CallDatabase private constructor(context: Context, userId: String) {
    companion object {
        /**
         * Entries are only ever added here, never removed, so a cached instance stays reachable
         * through this map.
         */
        private var databaseMap = HashMap<String, CallDatabase>()

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, userId: String): CallDatabase = if (databaseMap.isNotEmpty() && databaseMap.containsKey(userId)) {
            databaseMap[userId] ?: CallDatabase(context, userId).apply {
                databaseMap[userId] = this
            }
        } else {
            CallDatabase(context, userId).apply {
                databaseMap[userId] = this
            }
        }
    }

    private var driver: AndroidSqliteDriver
    /**
     * Built by plain concatenation: userId "42" gives the file name "42call_database.db".
     */
    private val databaseName : String = userId + "call_database.db"

    private val delightDatabase : CallDelightDatabase

    val callQuery: CallQueries
    val callParticipantQuery: CallParticipantQueries

    init {
        driver = AndroidSqliteDriver(
            FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(context)
                    .name(databaseName)
                    // open helper callback that creates and migrates the schema
                    .callback(AndroidSqliteDriver.Callback(CallDelightDatabase.Schema))
                    .build()
            )
        )

        // The adapters are passed positionally, so their order must match the adapter classes'
        // constructor parameters.
        delightDatabase = CallDelightDatabase(
            driver,
            CallAdapter(
                object : ColumnAdapter<CallType, String> {
                    // Values are read back through actualValueOf, so each decode has to accept
                    // exactly the string its matching encode writes.
                    override fun decode(databaseValue: String): CallType =
                        CallType.actualValueOf(databaseValue)

                    override fun encode(value: CallType): String = value.value
                },
                object : ColumnAdapter<AVCallState, String> {
                    override fun decode(databaseValue: String): AVCallState =
                        AVCallState.actualValueOf(databaseValue)

                    override fun encode(value: AVCallState): String = value.type
                },
                object : ColumnAdapter<NetworkStrength, String> {
                    override fun decode(databaseValue: String): NetworkStrength =
                        NetworkStrength.actualValueOf(databaseValue)

                    override fun encode(value: NetworkStrength): String = value.type
                }
            ),
            CallParticipantAdapter(
                object : ColumnAdapter<MemberRole, String> {
                    override fun decode(databaseValue: String): MemberRole =
                        MemberRole.actualValueOf(databaseValue)

                    override fun encode(value: MemberRole): String = value.value
                }
            )
        )

        // Both query objects come from the same database, so they share one driver and one file.
        callQuery = delightDatabase.callQueries
        callParticipantQuery = delightDatabase.callParticipantQueries
    }
}
