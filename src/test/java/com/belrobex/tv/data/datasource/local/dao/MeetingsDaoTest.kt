/*
 * Exercises the meetings and participants DAOs on an in-memory Room database. One meeting is live
 * and one is scheduled, and the live one has two participants, one of whom has left. The test
 * checks how the ongoing and scheduled queries split these meetings, what the domain mapper makes
 * of them, and that deleting by key empties the scheduled list.
 */
package com.belrobex.tv.data.datasource.local.dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.belrobex.tv.data.datasource.local.database.BelrobexTvDatabase
import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity
import com.belrobex.tv.data.datasource.local.entity.MeetingsEntity
import com.belrobex.tv.data.mappers.toOngoingCallsDomainEntity
import com.belrobex.tv.domain.entity.MeetingType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MeetingsDaoTest {
    @Test
    fun ongoingCallsLeaveOutScheduledOnesAndCarryTheirJoinedParticipants() = runBlocking {
        // The database is new for each run; `allowMainThreadQueries` lets any blocking DAO call
        // run on the test thread.
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), BelrobexTvDatabase::class.java)
            .allowMainThreadQueries().build()
        val meetings = db.meetingsDao()
        // Only "later" has a `scheduledStartTime` (5000) and a -1 start, and it must appear only
        // among the scheduled calls.
        meetings.insertOngoingCalls(listOf(
            MeetingsEntity("live", 1_000L, "video_conference", "Standup", null, null),
            MeetingsEntity("later", -1L, "audio", "Review", null, null, scheduledStartTime = 5_000L),
        ))
        // Bob has an `endTime`, so only Ann (u1) should count as still in the meeting.
        db.meetingsParticipantsDao().insertParticipants(listOf(
            MeetingParticipantsEntity(name = "Ann", startTime = 1_100L, meetingId = "live", userId = "u1"),
            MeetingParticipantsEntity(name = "Bob", startTime = 1_200L, endTime = 1_300L, meetingId = "live", userId = "u2"),
        ))

        val ongoing = meetings.getOngoingCalls().first().toOngoingCallsDomainEntity()
        assertEquals(listOf("live"), ongoing.map { it.nrsId })
        // The stored type "video_conference" maps to `MeetingType.VIDEO`.
        assertEquals(MeetingType.VIDEO, ongoing[0].type)
        assertEquals(listOf("u1"), ongoing[0].participantsData?.participantsIdList)
        // `getScheduledCalls` emits a map keyed by meeting entity, so the ids are read from its
        // keys.
        assertEquals(listOf("later"), meetings.getScheduledCalls().first().keys.map { it.meetingId })

        meetings.deleteCallByKey("later", 0)
        assertEquals(0, meetings.getScheduledCalls().first().size)
        db.close()
    }
}
