/*
 * ContactsViewModel holds the Compose state for a contacts screen: a ticking clock and date line,
 * the contact list, and the search results. init starts three independent coroutines. The first
 * runs the clock. The second copies repository contacts, minus deleted ones, into contactsList.
 * The third collects the search flow. onSearchValueChange marks a search as loading and pushes the
 * text into searchQuery. The search flow then filters whatever contactsList holds at that moment,
 * and its collector writes searchedUsers and clears searchLoading.
 */
package com.belrobex.tv.ui.viewmodel

import android.text.format.DateFormat
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.domain.entity.ContactData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.currentCoroutineContext

class ContactsViewModel : ViewModel() {

    /**
     * Public and writable; the clock overwrites it on every tick with the uppercased formatted
     * time.
     */
    val currentDeviceTime = mutableStateOf("")
    private val _currentDeviceDate = mutableStateOf("")
    val currentDeviceDate: State<String> = _currentDeviceDate

    var isContactLoading: MutableState<Boolean> = mutableStateOf(true)
    var isContactEmpty: MutableState<Boolean> = mutableStateOf(false)

    val searchedUsers =
        mutableStateOf<List<ContactData>>(emptyList())

    private val _contactsList =
        mutableStateOf<List<ContactData>>(emptyList())
    val contactsList: State<List<ContactData>> = _contactsList

    private var currentTimeAndDateTimer: Job? = null
    private var fetchingContactsListJob: Job? = null

    /**
     * Feeds searchflow; onSearchValueChange writes it only after setting searchLoading, so the
     * distinctUntilChanged check sees the loading flag already raised.
     */
    var searchQuery = MutableStateFlow("")
    var searchLoading: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The 300 ms debounce passes only settled queries, and distinctUntilChanged drops a repeated
     * query unless a search is still shown as loading.
     * flatMapLatest drops an unfinished search when a newer query arrives.
     */
    private val searchflow = searchQuery
        .debounce { 300L }
        .distinctUntilChanged { old, new -> old == new && !searchLoading.value }
        .flatMapLatest { searchString ->
            val filtered = contactsList.value.filter { data ->
                try {
                    // Quoting makes the query literal, so characters such as "." or "(" match
                    // themselves; lowercasing both sides makes matching case-insensitive, and null
                    // fields are matched as empty strings.
                    val quoted = Pattern.quote(searchString.lowercase())
                    Pattern.compile(quoted).matcher(data.firstName.lowercase()).find() ||
                        Pattern.compile(quoted).matcher(data.phoneNumber?.lowercase() ?: "").find() ||
                        Pattern.compile(quoted).matcher(data.displayName?.lowercase() ?: "").find() ||
                        Pattern.compile(quoted).matcher(data.nickName?.lowercase() ?: "").find() ||
                        Pattern.compile(quoted).matcher(data.userName?.lowercase() ?: "").find()
                } catch (e: Exception) {
                    // Fall back to plain substring matching
                    data.firstName.lowercase().contains(searchString.lowercase()) ||
                        data.phoneNumber?.lowercase()?.contains(searchString.lowercase()) == true ||
                        data.displayName?.lowercase()?.contains(searchString.lowercase()) == true ||
                        data.nickName?.lowercase()?.contains(searchString.lowercase()) == true ||
                        data.userName?.lowercase()?.contains(searchString.lowercase()) == true
                }
            }
            // Each query yields a single emitted list, so flatMapLatest has nothing left to cancel
            // once filtering is done.
            val list = ArrayList(filtered)
            flow { emit(list) }
        }

    fun init() {
        // Each helper launches its own coroutine in viewModelScope, so these inner launches return
        // almost at once and the three tasks run independently.
        viewModelScope.launch(Dispatchers.Default) {
            launch(Dispatchers.Default) {
                fetchCurrentDeviceTime()
            }
            launch(Dispatchers.Default) {
                fetchContactsList()
            }
            launch(Dispatchers.Default) {
                fetchSearchContactUser()
            }
        }
    }

    fun onSearchValueChange(searchString: String) {
        searchLoading.value = true
        searchQuery.value = searchString
    }

    fun onSearchComplete(value: String) {

    }

    private fun fetchCurrentDeviceTime() {
        viewModelScope.launch(Dispatchers.Default) {
            // Cancelling and awaiting the previous timer first means a repeated init leaves only
            // one clock writing the state.
            currentTimeAndDateTimer?.cancelAndJoin()
            currentTimeAndDateTimer = viewModelScope.launch(Dispatchers.Default) {
                // This is a Date; its .time below is epoch milliseconds, which both the formatters
                // and provideCurrentTime take.
                val currentTime = Calendar.getInstance()
                    .time
                val dateFormatter = SimpleDateFormat("d MMMM yyyy")

                var timeFormatter = SimpleDateFormat("hh:mm a")
                // The 12/24-hour choice is read once per timer start, so a later change to the
                // device setting is not picked up by a running clock.
                if (DateFormat.is24HourFormat(BelrobexTvApplication.appContext)) {
                    timeFormatter = SimpleDateFormat("HH:mm")
                }

                currentDeviceTime.value = timeFormatter.format(currentTime.time)
                _currentDeviceDate.value = dateFormatter.format(currentTime.time)

                // Never completes while the job is active; ticks come from the start time plus
                // 30-second steps, not fresh clock reads. Starting at 10:00:45, ticks show 10:00,
                // 10:01 (10:01:15), 10:01 (10:01:45) and so on.
                provideCurrentTime(currentTime.time).collect {
                    currentDeviceTime.value = timeFormatter.format(it).uppercase()
                }
            }
        }
    }

    // Emits the start time and then advances it every 30 seconds while active.
    private suspend fun provideCurrentTime(startTime: Long): Flow<Long> = flow<Long> {
        var currentTime = startTime
        while (true) {
            // delay is also cancellable, so cancellation ends the loop at either point.
            if (!currentCoroutineContext().isActive)
                break
            emit(currentTime)
            currentTime += 1000 * 30
            delay(1000 * 30)
        }
    }

    private fun fetchSearchContactUser() {
        viewModelScope.launch(Dispatchers.Default) {
            // Runs for the lifetime of viewModelScope; clearing searchLoading after each result
            // restores the normal duplicate-dropping in searchflow.
            searchflow.collect {
                searchedUsers.value = it
                searchLoading.value = false
            }
        }
    }

    private fun fetchContactsList() {
        viewModelScope.launch(Dispatchers.Default) {
            // Same cancel-then-restart pattern as the clock, so only one repository collector
            // updates the list.
            fetchingContactsListJob?.cancelAndJoin()
            fetchingContactsListJob = viewModelScope.launch(Dispatchers.Default) {
                // Every emission replaces the whole list and ends the loading state.
                TvRepository.instance().getContacts().collect { list ->
                    _contactsList.value = list.filter { !it.isDeleted }
                    isContactLoading.value = false
                    // This checks the unfiltered list, so a list holding only deleted contacts
                    // leaves contactsList empty while isContactEmpty stays false; this collector
                    // only ever sets the flag to true.
                    if (list.isEmpty()) {
                        isContactEmpty.value = true
                    }
                }
            }
        }
    }
}
