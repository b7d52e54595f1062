/*
 * Holds the meetings SDK's database schema: the column adapters passed to the constructor, and a
 * schema whose create builds eight tables. Those tables keep members, pins, spotlight, waiting,
 * share and speak requests, and ring logs, each row keyed to a conference by confId. The schema is
 * at version 1 and its migrate does nothing, so the tables exist only in the form create writes.
 */
package app.media2

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

/**
 * The meetings SDK's database: the column adapters of the member table's four enum columns
 * (viewType, memberType, role, deviceType) and, in [Schema], the tables that the queries read
 * and write.
 */
class MeetingDatabase(val routeDispatcher: Any, val conferenceRouter: Any, val uploadQueue: Any, val retryQueue: Any) {

    companion object {
        /**
         * SQLDelight runs create on a new database; the query classes expect exactly these table
         * and column names.
         */
        val Schema: SqlSchema<QueryResult.Value<Unit>> = object : SqlSchema<QueryResult.Value<Unit>> {
            override val version: Long = 1

            override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
                // The statements run in list order, with no cache identifier and zero bound
                // parameters. In the member table, UNIQUE(confId, userId, viewType) lets one user
                // hold both a "user" and a "screen_share" row. In the share-request table,
                // requestType is part of the key, so one user may hold one row per request kind.
                // Ring logs are unique per messageTime. The member table's deviceType defaults to
                // -1, the value of DeviceType.UNKNOWN.
                listOf(
                    "CREATE TABLE MeetingsMemberEntity(pkId INTEGER PRIMARY KEY AUTOINCREMENT, confId TEXT NOT NULL, userId TEXT NOT NULL, name TEXT, viewType TEXT NOT NULL, memberType TEXT NOT NULL, role TEXT NOT NULL, audioEnabled INTEGER NOT NULL DEFAULT 0, enableAudioRestricted INTEGER NOT NULL DEFAULT 0, enableVideoRestricted INTEGER NOT NULL DEFAULT 0, videoEnabled INTEGER NOT NULL DEFAULT 0, speaking INTEGER NOT NULL DEFAULT 0, ringing INTEGER NOT NULL DEFAULT 0, addedTime INTEGER NOT NULL DEFAULT 0, audioWeight INTEGER NOT NULL DEFAULT 0, stagePosition INTEGER NOT NULL DEFAULT 0, stageStreamId TEXT, gridStreamId TEXT, gridPageNumber INTEGER, firstJoinedTime INTEGER, joinedTime INTEGER, pinnedSeq INTEGER, deviceType INTEGER NOT NULL DEFAULT -1, UNIQUE(confId, userId, viewType))",
                    "CREATE TABLE SpotLightMemberEntity(pkId INTEGER PRIMARY KEY AUTOINCREMENT, confId TEXT, userId TEXT NOT NULL, addedTime INTEGER NOT NULL, UNIQUE(confId, userId))",
                    "CREATE TABLE GlobalPinMemberEntity(pkId INTEGER PRIMARY KEY AUTOINCREMENT, confId TEXT NOT NULL, userId TEXT NOT NULL, addedTime INTEGER NOT NULL, UNIQUE(confId, userId))",
                    "CREATE TABLE LocalPinMemberEntity(pkId INTEGER PRIMARY KEY AUTOINCREMENT, confId TEXT NOT NULL, userId TEXT NOT NULL, addedTime INTEGER NOT NULL, UNIQUE(confId, userId))",
                    "CREATE TABLE WaitingRequestMemberEntity(pkId INTEGER PRIMARY KEY AUTOINCREMENT, confId TEXT, userId TEXT NOT NULL, requestType TEXT, addedTime INTEGER NOT NULL, UNIQUE(confId, userId))",
                    "CREATE TABLE ShareRequestMemberEntity(pkId INTEGER PRIMARY KEY AUTOINCREMENT, confId TEXT, userId TEXT NOT NULL, requestType TEXT, addedTime INTEGER NOT NULL, UNIQUE(confId, userId, requestType))",
                    "CREATE TABLE SpeakRequestMemberEntity(pkId INTEGER PRIMARY KEY AUTOINCREMENT, confId TEXT, userId TEXT NOT NULL, requestType TEXT, addedTime INTEGER NOT NULL DEFAULT 0, UNIQUE(confId, userId))",
                    "CREATE TABLE MeetingsMemberRingLogEntity(pkId INTEGER PRIMARY KEY AUTOINCREMENT, confId TEXT NOT NULL, userId TEXT NOT NULL, ringing INTEGER NOT NULL, messageTime INTEGER NOT NULL, UNIQUE(confId, userId, messageTime))",
                ).forEach { driver.execute(null, it, 0) }
                // Nothing is returned except completion once all eight tables are created.
                return QueryResult.Value(Unit)
            }

            // No statements run for any pair of versions, and no AfterVersion callback is invoked.
            override fun migrate(driver: SqlDriver, oldVersion: Long, newVersion: Long, vararg callbacks: AfterVersion) =
                QueryResult.Value(Unit)
        }
    }
}
