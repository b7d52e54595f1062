package com.zoho.apptics.core

import androidx.room.RoomDatabase
import anr.AnrStatsDao
import anr.CrashStatsDao
import anr.NonFatalStatsDao

/**
 * The analytics SDK's Room database of ANR, crash and non-fatal stats rows. Room opens it through
 * AppticsDB_Impl, written in the form Room generates since this build runs no annotation processor.
 */
abstract class AppticsDB : RoomDatabase() {
    /** The ANRStats DAO. */
    abstract fun a(): AnrStatsDao

    /** The CrashStats DAO. */
    abstract fun b(): CrashStatsDao

    abstract fun nonFatalStatsDao(): NonFatalStatsDao
}
