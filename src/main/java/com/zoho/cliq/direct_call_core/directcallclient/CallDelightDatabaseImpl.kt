/*
 * Defines the SQLDelight database for the Call and CallParticipant tables on top of a SqlDriver.
 * It builds both query objects on the same driver and passes each one this instance, so queries
 * can reach the column adapters it holds. Schema.create builds a fresh database directly at
 * version 2, while migrate brings an older database up to the same shape.
 */
package com.zoho.cliq.direct_call_core.directcallclient

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.zoho.cliq.direct_call_core.CallDelightDatabase
import app.call.model.CallAdapter
import app.call.model.CallParticipantAdapter

/**
 * The adapters are stored here, and query code reads them through its database reference, for
 * example database.CallAdapter in CallQueriesImpl.
 */
internal class CallDelightDatabaseImpl(
  driver: SqlDriver,
  internal val CallAdapter: CallAdapter,
  internal val callParticipantAdapter: CallParticipantAdapter
) : TransacterImpl(driver), CallDelightDatabase {
  public override val callQueries: CallQueriesImpl = CallQueriesImpl(this, driver)

  public override val callParticipantQueries: CallParticipantQueriesImpl =
      CallParticipantQueriesImpl(this, driver)

  public object Schema : SqlDriver.Schema {
    public override val version: Int
      get() = 2

    // This creates the final layout, including isMirrorVideo, so a new database never needs
    // migrate.
    public override fun create(driver: SqlDriver): Unit {
      driver.execute(null, """
          |CREATE TABLE CallParticipant (
          |    pkId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
          |    callId TEXT NOT NULL,
          |    userId TEXT NOT NULL,
          |    userName TEXT,
          |    userDescription TEXT,
          |    isMicMuted INTEGER NOT NULL DEFAULT 0,
          |    micActionTime INTEGER NOT NULL DEFAULT 0,
          |    isVideoSwitched INTEGER NOT NULL DEFAULT 0,
          |    isVideoMuted INTEGER NOT NULL DEFAULT 0,
          |    videoActionTime INTEGER NOT NULL DEFAULT 0,
          |    isScreenSharing INTEGER NOT NULL DEFAULT 0,
          |    screenShareActionTime INTEGER NOT NULL DEFAULT 0,
          |    memberRole TEXT NOT NULL DEFAULT "caller",
          |    isLocalUser INTEGER NOT NULL,
          |    isMirrorVideo INTEGER NOT NULL DEFAULT 0
          |)""".trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE Call (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    callType TEXT NOT NULL  DEFAULT 'audio',
          |    callState TEXT NOT NULL  DEFAULT 'none',
          |    startTime INTEGER NOT NULL,
          |    endTime INTEGER NOT NULL DEFAULT -1,
          |    connectedTime INTEGER,
          |    isHandOffCall INTEGER NOT NULL DEFAULT 0,
          |    longPollingTimeInterval INTEGER NOT NULL DEFAULT 2000,
          |    connectionTimeOut INTEGER NOT NULL DEFAULT 5000,
          |    reconnectionInterval INTEGER NOT NULL DEFAULT 2000,
          |    networkStrength TEXT NOT NULL DEFAULT 'GOOD'
          |)""".trimMargin(), 0)
      // The unique index allows at most one CallParticipant row per (callId, userId) pair, so a
      // plain insert of a duplicate pair fails.
      driver.execute(null, """
          |CREATE UNIQUE INDEX IF NOT EXISTS IndexCallParticipantCallIdUserId
          |ON CallParticipant (callId, userId)""".trimMargin(), 0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ): Unit {
      // For example, oldVersion 1 and newVersion 2 adds the column, but oldVersion 2 skips it
      // because version 2 tables already have it.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null, "ALTER TABLE CallParticipant ADD COLUMN isMirrorVideo INTEGER NOT NULL DEFAULT 0", 0)
      }
    }
  }
}
