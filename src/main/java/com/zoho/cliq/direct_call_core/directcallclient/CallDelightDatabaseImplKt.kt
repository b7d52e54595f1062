/*
 * Extension functions on the CallDelightDatabase class reference that build the implementation
 * from a driver and both adapters, and hand out its Schema for creating or migrating.
 */
@file:JvmName("CallDelightDatabaseImplKt")

package com.zoho.cliq.direct_call_core.directcallclient

import com.squareup.sqldelight.db.SqlDriver
import com.zoho.cliq.direct_call_core.CallDelightDatabase
import app.call.model.CallAdapter
import app.call.model.CallParticipantAdapter
import kotlin.reflect.KClass

public fun KClass<CallDelightDatabase>.newInstance(
  driver: SqlDriver,
  CallAdapter: CallAdapter,
  CallParticipantAdapter: CallParticipantAdapter
): CallDelightDatabase {
  return CallDelightDatabaseImpl(driver, CallAdapter, CallParticipantAdapter)
}

public fun KClass<CallDelightDatabase>.getSchema(): SqlDriver.Schema = CallDelightDatabaseImpl.Schema
