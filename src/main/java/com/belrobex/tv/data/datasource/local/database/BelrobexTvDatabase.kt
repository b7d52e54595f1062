/*
 * Defines the app's Room database over seven entity tables, exposes one DAO accessor per table,
 * and builds a single process-wide instance on demand. getDatabase creates that instance lazily
 * under a lock and registers two migrations, so a version 1 or 2 file on disk is upgraded step by
 * step to version 3. The migrations run inside Room's open path and are never called directly;
 * callers only obtain DAOs from the returned instance.
 */
package com.belrobex.tv.data.datasource.local.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.belrobex.tv.data.datasource.local.dao.CallsDao
import com.belrobex.tv.data.datasource.local.dao.ContactsDao
import com.belrobex.tv.data.datasource.local.dao.MeetingLogsDao
import com.belrobex.tv.data.datasource.local.dao.MeetingParticipantsDao
import com.belrobex.tv.data.datasource.local.dao.MeetingsDao
import com.belrobex.tv.data.datasource.local.dao.RecordingsDao
import com.belrobex.tv.data.datasource.local.dao.ScheduledMeetingsDao
import com.belrobex.tv.data.datasource.local.entity.CallsEntity
import com.belrobex.tv.data.datasource.local.entity.ContactsEntity
import com.belrobex.tv.data.datasource.local.entity.MeetingLogsEntity
import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity
import com.belrobex.tv.data.datasource.local.entity.MeetingsEntity
import com.belrobex.tv.data.datasource.local.entity.RecordingsEntity
import com.belrobex.tv.data.datasource.local.entity.ScheduledMeetingsEntity

/**
 * Version 3 must match the end version of the last migration. If a file on disk is at a version
 * with no registered migration path to 3, Room fails to open it rather than upgrading it.
 */
@Database(
    entities = [
        ContactsEntity::class,
        MeetingLogsEntity::class,
        RecordingsEntity::class,
        MeetingParticipantsEntity::class,
        MeetingsEntity::class,
        CallsEntity::class,
        ScheduledMeetingsEntity::class,
    ], version = 3, exportSchema = true,
)
/**
 * Room generates the concrete subclass and implements each abstract DAO accessor below; instances
 * come from Room.databaseBuilder in getDatabase.
 */
abstract class BelrobexTvDatabase : RoomDatabase() {

    abstract fun contactsDao(): ContactsDao

    abstract fun meetingLogsDao(): MeetingLogsDao

    abstract fun meetingsRecordingsDao(): RecordingsDao

    abstract fun meetingsParticipantsDao(): MeetingParticipantsDao

    abstract fun meetingsDao(): MeetingsDao

    abstract fun callsDao(): CallsDao

    abstract fun scheduledMeetingsDao(): ScheduledMeetingsDao

    /**
     * The migration vals are declared after getDatabase but are initialized together with the
     * companion, so they exist before any getDatabase call can run.
     */
    companion object {
        @Volatile
        private var instance: BelrobexTvDatabase? = null
        /**
         * This is the file name Room uses in the app's databases directory. Changing it makes the
         * app open a new, empty database instead of the existing file.
         */
        private const val DATABASE_NAME = "BelrobexTvDb"

        /**
         * Uses double-checked locking: the fast path returns the stored instance without locking.
         * Only the first callers contend for the lock, and at most one of them builds the
         * database.
         */
        fun getDatabase(context: Context): BelrobexTvDatabase {
            return instance ?: synchronized(this) {
                // Because synchronized is inline, this return exits getDatabase itself, handing
                // back an instance that another thread built while this one waited for the lock.
                this.instance?.let { return it }
                // applicationContext keeps the singleton from holding an Activity or another
                // short-lived context. build() does not open the file; the migrations run on the
                // first read or write through a DAO.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    BelrobexTvDatabase::class.java,
                    DATABASE_NAME,
                ).addMigrations(MIGRATION_1_2).addMigrations(MIGRATION_2_3).build()
                // The instance is stored before the lock is released, so every later caller takes
                // the fast path.
                this.instance = instance
                instance
            }
        }

        /**
         * Upgrades version 1 to 2 by adding the meeting_recordings table; IF NOT EXISTS makes this
         * step a no-op when the table is already present. The column `index` is quoted because
         * INDEX is an SQL keyword. The column set must match the mapped entity, or Room's
         * post-migration schema check fails.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Create the meeting_recordings table
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `meeting_recordings` " +
                        "(`recording_id` TEXT NOT NULL," +
                        "`meeting_id` TEXT NOT NULL, " +
                        "`start_time` INTEGER NOT NULL, " +
                        "`end_time` INTEGER NOT NULL, " +
                        "`duration` INTEGER NOT NULL, " +
                        "`index` INTEGER NOT NULL, " +
                        "`title` TEXT NOT NULL, " +
                        "`event_id` TEXT NOT NULL, " +
                        "PRIMARY KEY(`recording_id`))",
                )
            }
        }

        /**
         * Upgrades version 2 to 3. It creates contacts_table and calls_table, then rebuilds
         * ongoing_calls and scheduled_meetings with a composite primary key of meeting_id and
         * recurring_index, because SQLite cannot change a table's primary key with ALTER TABLE.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            // Each rebuild runs in the order create new, copy, drop old, rename, so the final
            // table keeps its original name. The copy reads recurring_index from the old table, so
            // that column must already exist there. COALESCE turns a null into 0; for example, a
            // row (m1, null) arrives as (m1, 0) and satisfies NOT NULL. INSERT with SELECT fills
            // columns by position, so the SELECT order must match the new table's column order.
            override fun migrate(database: SupportSQLiteDatabase) {
                // Create the contacts_table
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `contacts_table` (
                         `user_id` TEXT NOT NULL,
                         `user_name` TEXT,
                         `nick_name` TEXT,
                         `first_name` TEXT NOT NULL,
                         `contact_type` TEXT,
                         `user_type` TEXT,
                         `display_name` TEXT,
                         `usage_count` INTEGER NOT NULL DEFAULT 0,
                         `is_blocked` INTEGER NOT NULL DEFAULT 0,
                         `is_deleted` INTEGER NOT NULL DEFAULT 0,
                         `phone_number` TEXT,
                         `id` INTEGER NOT NULL,
                         `contact_id` TEXT,
                         `last_modified_time` INTEGER,
                         `last_seen_time` INTEGER,
                         `photo_lmtime` INTEGER NOT NULL DEFAULT -1,
                         `client_lmtime` INTEGER NOT NULL DEFAULT -1,
                          PRIMARY KEY(`user_id`)
                    )
                    """.trimIndent(),
                )

                // Create the calls_table
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `calls_table` (
                         `call_id` TEXT NOT NULL,
                         `call_type` TEXT NOT NULL,
                         `start_time` INTEGER NOT NULL,
                         `end_time` INTEGER,
                         `status` TEXT NOT NULL,
                         `attend_time` INTEGER,
                         `caller_id` TEXT,
                         `caller_details` TEXT,
                         `callee_id` TEXT,
                         `callee_details` TEXT,
                         PRIMARY KEY(`call_id`)
                    )
                    """.trimIndent(),
                )

                // Create new ongoing_calls table with the updated schema including composite primary key
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `ongoing_calls_new` (
                        `meeting_id` TEXT NOT NULL,
                        `start_time` INTEGER NOT NULL DEFAULT -1,
                        `type` TEXT NOT NULL,
                        `title` TEXT,
                        `chat_id` TEXT,
                        `chat_title` TEXT,
                        `is_Recording` INTEGER,
                        `scheduled_start_time` INTEGER NOT NULL DEFAULT -1,
                        `duration` INTEGER NOT NULL DEFAULT -1,
                        `host_id` TEXT,
                        `host_name` TEXT,
                        `recurring_index` INTEGER NOT NULL DEFAULT 0,
                        PRIMARY KEY(`meeting_id`, `recurring_index`)
                    )
                    """.trimIndent(),
                )

                // Copy data from old table to new table
                database.execSQL(
                    """
                    INSERT INTO `ongoing_calls_new`
                    SELECT `meeting_id`, `start_time`, `type`, `title`,
                           `chat_id`, `chat_title`, `is_Recording`, `scheduled_start_time`,
                           `duration`, `host_id`, `host_name`,
                           COALESCE(`recurring_index`, 0) as `recurring_index`
                    FROM `ongoing_calls`
                    """.trimIndent(),
                )

                // Drop the old table
                database.execSQL("DROP TABLE `ongoing_calls`")

                // Rename the new table to the original name
                database.execSQL("ALTER TABLE `ongoing_calls_new` RENAME TO `ongoing_calls`")

                // Create new scheduled_meetings table with composite primary key
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `scheduled_meetings_new` (
                        `meeting_id` TEXT NOT NULL,
                        `scheduled_time` INTEGER NOT NULL,
                        `duration` INTEGER NOT NULL,
                        `title` TEXT,
                        `chat_id` TEXT,
                        `chat_title` TEXT,
                        `host_id` TEXT,
                        `host_name` TEXT,
                        `recurring_index` INTEGER NOT NULL DEFAULT 0,
                        PRIMARY KEY(`meeting_id`, `recurring_index`)
                    )
                    """.trimIndent(),
                )

                // Copy data from old scheduled_meetings table
                database.execSQL(
                    """
                    INSERT INTO `scheduled_meetings_new`
                    SELECT `meeting_id`, `scheduled_time`, `duration`, `title`,
                           `chat_id`, `chat_title`, `host_id`, `host_name`,
                           COALESCE(`recurring_index`, 0) as `recurring_index`
                    FROM `scheduled_meetings`
                    """.trimIndent(),
                )

                // Drop the old scheduled_meetings table
                database.execSQL("DROP TABLE `scheduled_meetings`")

                // Rename the new table to the original name
                database.execSQL("ALTER TABLE `scheduled_meetings_new` RENAME TO `scheduled_meetings`")
            }
        }
    }
}
