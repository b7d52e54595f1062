/*
 * Runs as a transaction body that sets one boolean column on the rows of MeetingsMemberEntity with
 * viewType 'user' for a given confId and userId. The operationId picks the column: 0 videoEnabled,
 * 1 enableAudioRestricted, 2 enableVideoRestricted, 3 audioEnabled. Any other value calls
 * conferenceDao.update with the same three values. Each numbered branch runs its UPDATE through
 * the DAO's driver, then notifies listeners of MeetingsMemberEntity so queries on that table are
 * told of the change.
 */
package app.meetings

import app.cash.sqldelight.TransactionWithoutReturn

/**
 * Implements the function type a SQLDelight transaction takes, so an instance can be passed
 * wherever a transaction lambda is expected.
 */
class MeetingsMemberUpdateLambda(
    private val database: RtcpMeetingsClient,
    private val enabled: Boolean,
    private val confId: String,
    private val userId: String,
    private val operationId: Int,
) : (TransactionWithoutReturn) -> Unit {

    override fun invoke(transaction: TransactionWithoutReturn) {
        when (operationId) {
            3 -> {
                val queries = database.conferenceDao
                // The number identifies this statement to the driver and to the matching
                // notifyQueries call, and 3 is the parameter count. Binder indexes are 0-based and
                // fill the three placeholders in order: the flag, confId, then userId.
                queries.driver.execute(
                    -1290266366,
                    "UPDATE MeetingsMemberEntity SET audioEnabled = ? WHERE confId = ? AND userId = ? AND viewType = 'user'",
                    3,
                ) {
                    bindBoolean(0, enabled)
                    bindString(1, confId)
                    bindString(2, userId)
                }
                queries.notifyQueries(-1290266366) { emit ->
                    emit("MeetingsMemberEntity")
                }
            }
            2 -> {
                val queries = database.conferenceDao
                queries.driver.execute(
                    -499408722,
                    "UPDATE MeetingsMemberEntity SET enableVideoRestricted = ? WHERE confId = ? AND userId = ? AND viewType = 'user'",
                    3,
                ) {
                    bindBoolean(0, enabled)
                    bindString(1, confId)
                    bindString(2, userId)
                }
                queries.notifyQueries(-499408722) { emit ->
                    emit("MeetingsMemberEntity")
                }
            }
            1 -> {
                val queries = database.conferenceDao
                queries.driver.execute(
                    -947056119,
                    "UPDATE MeetingsMemberEntity SET enableAudioRestricted = ? WHERE confId = ? AND userId = ? AND viewType = 'user'",
                    3,
                ) {
                    bindBoolean(0, enabled)
                    bindString(1, confId)
                    bindString(2, userId)
                }
                queries.notifyQueries(-947056119) { emit ->
                    emit("MeetingsMemberEntity")
                }
            }
            0 -> {
                val queries = database.conferenceDao
                queries.driver.execute(
                    1555534574,
                    "UPDATE MeetingsMemberEntity SET videoEnabled = ? WHERE confId = ? AND userId = ? AND viewType = 'user'",
                    3,
                ) {
                    bindBoolean(0, enabled)
                    bindString(1, confId)
                    bindString(2, userId)
                }
                queries.notifyQueries(1555534574) { emit ->
                    emit("MeetingsMemberEntity")
                }
            }
            else -> database.conferenceDao.update(confId, userId, enabled)
        }
    }
}
