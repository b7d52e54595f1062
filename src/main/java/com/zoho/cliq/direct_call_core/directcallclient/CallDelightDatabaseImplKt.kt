@file:JvmName("CallDelightDatabaseImplKt")

package com.zoho.cliq.direct_call_core.directcallclient

import com.squareup.sqldelight.db.SqlDriver
import com.zoho.cliq.direct_call_core.CallDelightDatabase
import app.call.model.CallAdapter
import app.call.model.CallParticipantAdapter
import app.reflect.Declaration

/**
 * Builds a new database on every call; nothing is cached here.
 */
public fun Declaration.newInstance(
  driver: SqlDriver,
  CallAdapter: CallAdapter,
  CallParticipantAdapter: CallParticipantAdapter
): CallDelightDatabase {
  return CallDelightDatabaseImpl(driver, CallAdapter, CallParticipantAdapter)
}

/**
 * Always the same Schema object, version 2.
 */
public fun Declaration.getSchema(): SqlDriver.Schema = CallDelightDatabaseImpl.Schema
