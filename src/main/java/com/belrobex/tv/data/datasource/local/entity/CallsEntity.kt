/*
 * Maps each row of calls_table to one immutable call record keyed by call_id, matching the table
 * created in the version 2 to 3 migration.
 */
package com.belrobex.tv.data.datasource.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * callerName and calleeName are stored in the caller_details and callee_details columns. The
 * nullable properties correspond to the columns declared without NOT NULL.
 */
@Entity(tableName = "calls_table")
data class CallsEntity(
    @PrimaryKey
    @ColumnInfo(name = "call_id")
    val callId: String,
    @ColumnInfo(name = "call_type")
    val callType: String,
    @ColumnInfo(name = "start_time")
    val startTime: Long,
    @ColumnInfo(name = "end_time")
    val endTime: Long?,
    @ColumnInfo(name = "status")
    val status: String,
    @ColumnInfo(name = "attend_time")
    val attendTime: Long?,
    @ColumnInfo(name = "caller_id")
    val callerId: String?,
    @ColumnInfo(name = "caller_details")
    val callerName: String?,
    @ColumnInfo(name = "callee_id")
    val calleeId: String?,
    @ColumnInfo(name = "callee_details")
    val calleeName: String?,
)
