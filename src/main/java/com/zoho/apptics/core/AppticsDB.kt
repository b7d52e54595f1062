package com.zoho.apptics.core

import androidx.room.RoomDatabase
import anr.AnrStatsDao
import anr.CrashStatsDao
import anr.NonFatalStatsDao
import app.metrics.StatsCollector
import app.zennonix.device.DeviceInfoRepository
import jwt.ZennonixJwtInfoDao

/**
 * The analytics SDK's Room database: ANR, crash, non-fatal and engagement stats rows, device and
 * user info and tokens. Room opens it through
 * AppticsDB_Impl, written in the form Room generates since this build runs no annotation processor.
 */
abstract class AppticsDB : RoomDatabase() {
    /** The ANRStats DAO. */
    abstract fun a(): AnrStatsDao

    /** The CrashStats DAO. */
    abstract fun b(): CrashStatsDao

    abstract fun nonFatalStatsDao(): NonFatalStatsDao

    abstract fun jwtInfoDao(): ZennonixJwtInfoDao

    /** The ZennonixDeviceInfo DAO. */
    abstract fun c(): DeviceInfoRepository

    /** The EngagementStats DAO. */
    abstract fun statsDao(): StatsCollector
}
