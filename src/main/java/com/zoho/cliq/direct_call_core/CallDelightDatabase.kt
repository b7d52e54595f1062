/*
 * Declares the SQLDelight database entry point that exposes the call and call-participant query
 * objects. The companion builds an implementation from a driver and two column adapters, and
 * exposes the schema used to create the tables through that driver.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.directcallclient.getSchema
import com.zoho.cliq.direct_call_core.directcallclient.newInstance

interface CallDelightDatabase: com.squareup.sqldelight.Transacter {
    val callQueries: app.call.model.CallQueries

    val callParticipantQueries: app.call.model.CallParticipantQueries

    companion object {
        /**
         * Lets callers write CallDelightDatabase(driver, ...) as if constructing the interface,
         * with each adapter serving its own table.
         */
        operator fun invoke(
            driver: com.squareup.sqldelight.db.SqlDriver,
            CallAdapter: app.call.model.CallAdapter,
            CallParticipantAdapter: app.call.model.CallParticipantAdapter,
        ): com.zoho.cliq.direct_call_core.CallDelightDatabase =
            CallDelightDatabase::class.newInstance(
            driver,
            CallAdapter,
            CallParticipantAdapter,
        )

        /**
         * A getter, so getSchema runs on every access instead of being stored.
         */
        val Schema: com.squareup.sqldelight.db.SqlDriver.Schema
            get() = CallDelightDatabase::class.getSchema()
    }
}
