/*
 * Feeds lists straight into HomePageViewModel through its collectors and checks the state it
 * derives from them: the frequent contacts, the upcoming meeting and whether the calls list counts
 * as empty. The view model is built lazily, right after the common component is initialised. The
 * after-hook drops the singletons, so each case starts fresh.
 */
package com.belrobex.tv.ui.viewmodel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.domain.entity.MeetingType
import com.belrobex.tv.domain.entity.OngoingCall
import com.belrobex.tv.domain.entity.ScheduledMeeting
import com.belrobex.tv.dropAppSingletons
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** What the home screen's rows take from the repository's lists, as the home page's collectors hand them on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeListsTest {
    /**
     * Lazy, so the component is set up only in cases that touch home, and always just before the
     * view model is built.
     */
    private val home by lazy {
        // The common component alone, without the application's syncs that would outlive the test.
        CommonComponentProvider.init(ApplicationProvider.getApplicationContext(), false, "http://localhost:1", true, "test")
        HomePageViewModel()
    }

    @After
    fun drop() = dropAppSingletons()

    /**
     * userId is "u" plus the id, which is what the assertions read back.
     */
    private fun contact(id: Int, usage: Int, blocked: Boolean = false, deleted: Boolean = false) = ContactData(
        "u$id", null, null, "Name $id", null, null, null, usage, null, id.toLong(), null, null, null,
        isBlocked = blocked, isDeleted = deleted)

    @Test
    fun frequentContactsAreTheTenMostUsedThatAreNeitherBlockedNorDeleted() = runBlocking {
        // Twelve contacts with usage 1 to 12, plus a blocked contact at 50 and a deleted one at
        // 60; without the filter those two would head the list.
        val contacts = (1..12).map { contact(it, usage = it) } + contact(50, 50, blocked = true) + contact(60, 60, deleted = true)
        ContactsListCollector(home).emit(contacts.shuffled())
        // Expects u12 down to u3: the ten highest usages, highest first, so u1 and u2 drop off.
        assertEquals((12 downTo 3).map { "u$it" }, home.frequentContactsList.value.map { it.userId })
    }

    @Test
    fun callsListIsEmptyOnlyOnceBothListsLoadedEmptyAndUpcomingIsTodaysEarliest() = runBlocking {
        // Today shifted by the given number of days, with the hour and minute set and the seconds
        // left as they are.
        fun at(daysFromToday: Int, hour: Int, minute: Int) = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, daysFromToday); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute)
        }.timeInMillis
        fun meeting(id: String, time: Long) = ScheduledMeeting(id, time, 1_800_000, id, null, null, null, null, null)
        val ongoing = OngoingMeetingCollector(home)
        val scheduled = ScheduledMeetingCollector(home)

        ongoing.emit(emptyList())
        scheduled.emit(emptyList())
        // Two empty lists do not count as empty while the loaders have not reported done.
        assertFalse("still loading", home.isCallsListEmpty.value)

        // Once both loaders are marked done, empty lists can count as empty.
        home.onGoingMeetingLoader.value = false
        home.scheduledMeetingLoader.value = false
        scheduled.emit(listOf(meeting("yesterday", at(-1, 23, 50)), meeting("late", at(0, 23, 30)),
            meeting("early", at(0, 0, 30)), meeting("tomorrow", at(1, 0, 10))))
        // Only "late" and "early" fall today, and early (00:30) is the earlier of them; tomorrow's
        // 00:10 is earlier in the day but is not picked.
        assertEquals("early", home.upcomingScheduleMeeting.value?.meetingId)
        ongoing.emit(emptyList())
        // A new empty ongoing list re-checks emptiness, and the scheduled list from before still
        // counts.
        assertFalse("scheduled meetings remain", home.isCallsListEmpty.value)

        ongoing.emit(listOf(OngoingCall("n1", 1L, MeetingType.VIDEO, "Live", null, null, false, null, null, null)))
        scheduled.emit(emptyList())
        assertFalse("an ongoing call remains", home.isCallsListEmpty.value)
        ongoing.emit(emptyList())
        // It turns true only when the latest lists from both collectors are empty after loading is
        // done; the upcoming meeting is cleared by the empty scheduled list.
        assertTrue(home.isCallsListEmpty.value)
        assertEquals(null, home.upcomingScheduleMeeting.value)
    }
}
