/*
 * Runs the Call table's SQL through the shared driver, with write methods that update or replace
 * rows and a getCall read built on GetCallQuery. After each write runs, it calls notifyQueries
 * with that statement's identifier and the getCall list, so that live getCall queries can re-run.
 * Enum columns go through the database's CallAdapter encoders on write and decoders on read.
 */
package com.zoho.cliq.direct_call_core.directcallclient

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.entity.NetworkStrength
import java.util.concurrent.CopyOnWriteArrayList
import app.call.model.CallDetails
import app.call.model.CallQueries

internal class CallQueriesImpl(
  private val database: CallDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), CallQueries {
  /**
   * Holds the getCall Query objects that are currently listening, since GetCallQuery passes this
   * list to Query. CopyOnWriteArrayList allows the list to be iterated while listeners are being
   * added or removed.
   */
  internal val getCall: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * If no row has this id, nothing is changed, but listeners are still notified.
   */
  public override fun updateEndTime(endTime: Long, callId: String): Unit {
    driver.execute(-1692391955, """
    |UPDATE Call SET
    |    endTime = ?
    |    WHERE id = ?
    """.trimMargin(), 2) {
      bindLong(1, endTime)
      bindString(2, callId)
    }
    // The list is reached through database.callQueries, which is this object only when this
    // instance is the one the database created.
    notifyQueries(-1692391955) { database.callQueries.getCall }
  }

  public override fun updateNetworkState(networkStrength: NetworkStrength, callId: String): Unit {
    driver.execute(713910910, """
    |UPDATE Call SET
    |    networkStrength = ?
    |    WHERE id = ?
    """.trimMargin(), 2) {
      bindString(1, database.CallAdapter.networkStrengthAdapter.encode(networkStrength))
      bindString(2, callId)
    }
    notifyQueries(713910910) { database.callQueries.getCall }
  }

  public override fun insertCall(
    id: String,
    callType: CallType,
    callState: AVCallState,
    startTime: Long,
    longPollingTimeInterval: Long,
    connectionTimeOut: Long,
    reconnectionInterval: Long,
    networkStrength: NetworkStrength
  ) {
    // INSERT OR REPLACE overwrites any row with the same id. The columns not listed here are reset
    // to their defaults, so endTime becomes -1, connectedTime becomes NULL and isHandOffCall
    // becomes 0.
    driver.execute(1597307593, """
        |INSERT OR REPLACE INTO Call(
        |    id,
        |    callType,
        |    callState,
        |    startTime,
        |    longPollingTimeInterval,
        |    connectionTimeOut,
        |    reconnectionInterval,
        |    networkStrength
        |) VALUES (?,?,?,?,?,?,?,?)
        """.trimMargin(), 8) {
          bindString(1, id)
          bindString(2, database.CallAdapter.callTypeAdapter.encode(callType))
          bindString(3, database.CallAdapter.callStateAdapter.encode(callState))
          bindLong(4, startTime)
          bindLong(5, longPollingTimeInterval)
          bindLong(6, connectionTimeOut)
          bindLong(7, reconnectionInterval)
          bindString(8, database.CallAdapter.networkStrengthAdapter.encode(networkStrength))
        }
    notifyQueries(1597307593) { database.callQueries.getCall }
  }

  public override fun updateCallState(callState: AVCallState, callId: String): Unit {
    driver.execute(-1280734408, """
    |UPDATE Call SET
    |    callState = ?
    |    WHERE id = ?
    """.trimMargin(), 2) {
      bindString(1, database.CallAdapter.callStateAdapter.encode(callState))
      bindString(2, callId)
    }
    notifyQueries(-1280734408) { database.callQueries.getCall }
  }

  public override fun updateCallConnectedTime(callConnectedTime: Long?, callId: String): Unit {
    // Because of the IS NULL guard, only the first non-null time is kept. Later calls leave the
    // row unchanged but still notify, and passing null leaves the column NULL.
    driver.execute(797719837, """
    |UPDATE Call SET
    |    connectedTime = ?
    |    WHERE id = ? AND connectedTime IS NULL
    """.trimMargin(), 2) {
      bindLong(1, callConnectedTime)
      bindString(2, callId)
    }
    notifyQueries(797719837) { database.callQueries.getCall }
  }

  /**
   * Passes each column straight through to CallDetails, in table order.
   */
  public override fun getCall(callId: String): Query<CallDetails> = getCall(callId) { id, callType,
      callState, startTime, endTime, connectedTime, isHandOffCall, longPollingTimeInterval,
      connectionTimeOut, reconnectionInterval, networkStrength ->
    CallDetails(
      id,
      callType,
      callState,
      startTime,
      endTime,
      connectedTime,
      isHandOffCall,
      longPollingTimeInterval,
      connectionTimeOut,
      reconnectionInterval,
      networkStrength
    )
  }

  /**
   * The cursor is read by position, so indexes 0 to 10 must follow the column order of CREATE
   * TABLE Call, because the query is SELECT *. Only connectedTime at index 5 may be null, and
   * isHandOffCall is true only when the stored value is exactly 1.
   */
  public fun <T : Any> getCall(callId: String, mapper: (
    String,
    CallType,
    AVCallState,
    Long,
    Long,
    Long?,
    Boolean,
    Long,
    Long,
    Long,
    NetworkStrength
  ) -> T): Query<T> = GetCallQuery(callId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.CallAdapter.callTypeAdapter.decode(cursor.getString(1)!!),
      database.CallAdapter.callStateAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5),
      cursor.getLong(6)!! == 1L,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      database.CallAdapter.networkStrengthAdapter.decode(cursor.getString(10)!!)
    )
  }

  /**
   * This is an inner class, so it shares the outer driver and registers in the outer getCall list.
   */
  private inner class GetCallQuery<out T : Any>(
    public val callId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getCall, mapper) {
    /**
     * Runs on every execution, and since id is the primary key, the cursor has zero rows or one
     * row.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1961795074, """
    |SELECT * FROM Call
    |    WHERE  id = ?
    """.trimMargin(), 1) {
      bindString(1, callId)
    }

    public override fun toString(): String = "call.sq:getCall"
  }
}
