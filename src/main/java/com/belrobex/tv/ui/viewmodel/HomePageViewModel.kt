/*
 * Holds the state behind a TV home screen as Compose state and StateFlows: frequent contacts,
 * recent calls, ongoing and scheduled meetings, a clock, a user card and an incoming call. init
 * starts every loader and timer at once. Each restart method cancels and joins the job it started
 * last time before launching a new one, and it does so under one shared mutex, so each of those
 * jobs has at most one running copy. Two loops run until they are cancelled: one polls the server
 * time difference and one ticks the device clock, each every 10 seconds. Incoming calls are
 * answered or rejected through DirectCallWrapper.
 */
package com.belrobex.tv.ui.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.direct_calls.data.DirectCallWrapper
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.domain.entity.CallUiState
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.domain.entity.IncomingCallData
import com.belrobex.tv.domain.entity.OngoingCall
import com.belrobex.tv.domain.entity.ScheduledMeeting
import com.belrobex.tv.domain.usecase.GetCallsUseCase
import com.belrobex.tv.ui.component.BelrobexScreens
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class HomePageViewModel : ViewModel() {

    /**
     * Handles to the running loader and timer jobs. Each one is read and replaced only inside
     * fetchingJobsMutex, by the method that restarts it.
     */
    private var fetchingContactsListJob: Job? = null
    /**
     * One mutex serves all six restart methods, so restarts of different lists also run one after
     * another. A slow cancelAndJoin on one job holds up restarts of the others.
     */
    private val fetchingJobsMutex = Mutex()
    private var fetchingRecentCallsListJob: Job? = null
    private var fetchingOngoingCallsListJob: Job? = null
    private var fetchingScheduledCallsListJob: Job? = null
    private var fetchServerTimeDiffJob: Job? = null
    private var currentTimeAndDateTimer: Job? = null

    /**
     * Set from each successful ongoing-calls fetch. It is combined with
     * isScheduledCallsResponseEmpty to decide isCallsListEmpty.
     */
    var isOngoingCallsResponseEmpty: Boolean = false

    /**
     * The methods of this class only read this flag, so it stays false unless something else sets
     * it.
     */
    var isScheduledCallsResponseEmpty: Boolean = false

    /**
     * Refreshed every 10 seconds by getServerTimeDiff. A failed fetch keeps the last value, and a
     * successful fetch with null data stores 0.
     */
    var serverTimerDiff: Long = 0

    /**
     * The clock text is updated only while this value is HOME_SCREEN.
     */
    var currentScreen: MutableState<BelrobexScreens> = mutableStateOf(BelrobexScreens.HOME_SCREEN)

    var upcomingScheduleMeeting: MutableState<ScheduledMeeting?> = mutableStateOf(null)

    var isOngoingMeetingRowAdded = false
    var isScheduledMeetingRowAdded = false

    var openedFirstTime: Boolean = true

    var isHiddenLayout: MutableState<Boolean> = mutableStateOf(true)

    var isFrequentContactsRowAdded = false

    var addAlphaToBanner: MutableState<Boolean> = mutableStateOf(true)

    internal val _ongoingList = MutableStateFlow<List<OngoingCall>>(emptyList())
    internal val ongoingList = _ongoingList.asStateFlow()

    internal val getCallsUseCase: GetCallsUseCase = GetCallsUseCase()

    internal val _recentCallsList = MutableStateFlow<List<CallUiState>>(emptyList())
    val recentCallsList: StateFlow<List<CallUiState>> = _recentCallsList.asStateFlow()

    var previousLiveMeetingList: List<OngoingCall> = emptyList()

    internal val _scheduledMeetingList = MutableStateFlow<List<ScheduledMeeting>>(emptyList())
    val scheduledMeetingList: StateFlow<List<ScheduledMeeting>> = _scheduledMeetingList.asStateFlow()

    internal val _frequentContactsList = MutableStateFlow<List<ContactData>>(emptyList())
    val frequentContactsList: StateFlow<List<ContactData>> = _frequentContactsList.asStateFlow()

    var previousScheduledMeetingList: List<ScheduledMeeting> = emptyList()

    internal val _currentDeviceTime = mutableStateOf("")
    internal val currentDeviceTime: State<String> = _currentDeviceTime

    internal val _currentDeviceDate = mutableStateOf("")
    internal val currentDeviceDate: State<String> = _currentDeviceDate

    /**
     * Both loaders start as true. In this class, only a successful ongoing fetch clears
     * onGoingMeetingLoader.
     */
    var onGoingMeetingLoader: MutableStateFlow<Boolean> = MutableStateFlow(true)
    var scheduledMeetingLoader: MutableStateFlow<Boolean> = MutableStateFlow(true)

    /**
     * Set only to true here, once both empty flags are true. Nothing in this class resets it to
     * false.
     */
    val isCallsListEmpty: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Resolved eagerly when the ViewModel is constructed.
     */
    val authenticator: ZAuthenticatorApi = CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()

    // State to control user card visibility
    internal val showUserCard: MutableState<ContactData?> = mutableStateOf(null)

    /**
     * Stays true until fetchUserDetails finishes, and it turns false on failure as well as on
     * success.
     */
    internal val loadUserDetails: MutableState<Boolean> = mutableStateOf(true)

    internal val shouldShowIncomingCallUI: MutableState<Boolean> = mutableStateOf(false)
    internal val incomingCallData: MutableState<IncomingCallData?> = mutableStateOf(null)

    val isKeyboardVisible: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Each child starts a restart method that launches its own job and returns. Calling init again
     * therefore replaces each loader and timer instead of adding duplicates.
     */
    fun init() {
        viewModelScope.launch(Dispatchers.IO) {
            launch(Dispatchers.IO) { getContactsList() }
            launch(Dispatchers.IO) { getOngoingMeetingList() }
            launch(Dispatchers.IO) { getRecentCallsList() }
            launch(Dispatchers.IO) { getScheduledMeetingList() }
            launch(Dispatchers.IO) { getServerTimeDiff() }
            launch(Dispatchers.IO) { fetchCurrentDeviceDateAndTime() }
        }
    }

    fun getOngoingList(): StateFlow<List<OngoingCall>> {
        return ongoingList
    }

    internal fun getRecentCallsList() {
        viewModelScope.launch(Dispatchers.IO) {
            fetchingJobsMutex.withLock {
                // cancelAndJoin suspends, which is why this runs inside a launch. Waiting for the old
                // collector to finish means two jobs never write the same list at once.
                fetchingRecentCallsListJob?.cancelAndJoin()
                // The loader is launched in viewModelScope, not as a child of this launch. It
                // keeps running after the lock is released and can be reached only through the
                // field.
                fetchingRecentCallsListJob = viewModelScope.launch(Dispatchers.IO, block = RecentCallsLoader(this@HomePageViewModel))
            }
        }
    }

    internal fun getScheduledMeetingList() {
        viewModelScope.launch(Dispatchers.IO) {
            fetchingJobsMutex.withLock {
                // Same cancel, join and relaunch pattern as the recent-calls loader, but for
                // scheduled meetings.
                fetchingScheduledCallsListJob?.cancelAndJoin()
                fetchingScheduledCallsListJob = viewModelScope.launch(Dispatchers.IO, block = ScheduledMeetingLoader(this@HomePageViewModel))
            }
        }
    }

    internal fun getContactsList() {
        viewModelScope.launch(Dispatchers.IO) {
            fetchingJobsMutex.withLock {
                fetchingContactsListJob?.cancelAndJoin()
                fetchingContactsListJob = viewModelScope.launch(Dispatchers.IO, block = ContactsListLoader(this@HomePageViewModel))
            }
        }
    }

    internal fun getOngoingMeetingList() {
        viewModelScope.launch(Dispatchers.IO) {
            fetchingJobsMutex.withLock {
                fetchingOngoingCallsListJob?.cancelAndJoin()
                fetchingOngoingCallsListJob = viewModelScope.launch(Dispatchers.IO, block = OngoingMeetingLoader(this@HomePageViewModel))
            }
        }
    }

    internal fun getServerTimeDiff() {
        viewModelScope.launch(Dispatchers.IO) {
            fetchingJobsMutex.withLock {
                fetchServerTimeDiffJob?.cancelAndJoin()
                // Polls at 0 s, 10 s, 20 s and so on. Cancelling the job ends the loop at the next
                // delay or isActive check.
                fetchServerTimeDiffJob = viewModelScope.launch(Dispatchers.IO) {
                    while (isActive) {
                        val getServerTimeDiff = TvRepository.instance()
                        val result = getServerTimeDiff.getServerTimeDiffs()
                        // Any status other than SUCCESS leaves the previous difference in place.
                        if (result.status == TvResult.Status.SUCCESS) {
                            serverTimerDiff = result.data ?: 0L
                        }
                        delay(10000)
                    }
                }
            }
        }
    }

    internal fun fetchCurrentDeviceDateAndTime() {
        viewModelScope.launch(Dispatchers.IO) {
            fetchingJobsMutex.withLock {
                currentTimeAndDateTimer?.cancelAndJoin()
                currentTimeAndDateTimer = viewModelScope.launch(Dispatchers.IO) {
                    // provideCurrentTime emits every 10 seconds, so the minute shown can lag by up
                    // to 10 seconds. For example, a tick at 15:07 local time formats as "3:07 PM"
                    // under an English locale.
                    provideCurrentTime().collect { currentDeviceTimeStamp ->
                        val formattedDate = SimpleDateFormat("E, MMM d", Locale.getDefault()).format(Date(currentDeviceTimeStamp))
                        val formattedTime = SimpleDateFormat("h:mm a", Locale.getDefault()).format(Date(currentDeviceTimeStamp))

                        // Away from the home screen the text stays at its last value. The first
                        // tick after returning refreshes it.
                        if(currentScreen.value == BelrobexScreens.HOME_SCREEN){
                            _currentDeviceDate.value = formattedDate
                            _currentDeviceTime.value = formattedTime
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts five fetches at the same time. It then calls the two refresh functions on the outer
     * coroutine without waiting for those fetches to finish.
     */
    fun fetchMeetingListData() {
        viewModelScope.launch(Dispatchers.IO) {
            //usecase fetch 1
            launch(Dispatchers.IO) {
                TvRepository.instance().fetchCallsList()
            }

            //usecase fetch 2
            launch(Dispatchers.IO) {
                // Takes only the first emission of the scheduled-calls flow, so this is a one-shot
                // update and not a subscription.
                ScheduledMeetingCollector(this@HomePageViewModel).emit(TvRepository.instance().getScheduledCallsList().first())
            }
            //usecase fetch 3
            launch(Dispatchers.IO) {
                // Same one-shot pattern, applied to the first value produced by the calls use
                // case.
                RecentCallsCollector(this@HomePageViewModel).emit(getCallsUseCase.invoke().first())
            }
            //usecase fetch 4
            launch(Dispatchers.IO) {
                TvRepository.instance().fetchScheduledCallsList()
            }
            // The contacts behind the frequent-contacts row.
            launch(Dispatchers.IO) {
                loadContacts()
            }
            // The ongoing and scheduled fetches end the home screen's loaders.
            refreshOngoingMeetings()
            refreshScheduledMeetings()
        }
    }

    /**
     * A cold flow that never completes. Each collector gets its own loop and must be cancelled to
     * stop it.
     */
    internal fun provideCurrentTime(): Flow<Long> = flow {
        while(true) {
            emit(Date().time)
            delay(10000)
        }
    }

    fun getCurrentDeviceTime(): State<String> {
        return currentDeviceTime
    }

    fun getCurrentDeviceDate(): State<String> {
        return currentDeviceDate
    }

    /**
     * A result other than SUCCESS changes nothing, so onGoingMeetingLoader stays true. The data
     * flag means an empty response only when it is exactly true; null counts as not empty.
     */
    fun fetchOnGoingMeetingListData(){
        viewModelScope.launch(Dispatchers.IO) {
            val fetchOngoingMeetings = TvRepository.instance().fetchOngoingCallsList()
            when (fetchOngoingMeetings.status) {
                TvResult.Status.SUCCESS ->{
                    onGoingMeetingLoader.value = false
                    isOngoingCallsResponseEmpty = fetchOngoingMeetings.data == true
                    // If the scheduled flag is still false, an empty ongoing response alone leaves
                    // isCallsListEmpty unchanged.
                    if (isOngoingCallsResponseEmpty && isScheduledCallsResponseEmpty) {
                        isCallsListEmpty.value = true
                    }
                }
                else -> {}
            }
        }
    }

    fun fetchScheduledMeetingListData(){
        viewModelScope.launch(Dispatchers.IO) {
            val getScheduledMeetingsFlow = TvRepository.instance().getScheduledMeetingConfig()
            // distinctUntilChanged skips a flag equal to the previous one. collectLatest drops
            // work on an older flag once a newer one arrives.
            getScheduledMeetingsFlow.distinctUntilChanged().collectLatest { isEnabled ->
                handleScheduledCalls(isEnabled)
            }
        }
    }

    /**
     * On any failure the card is cleared to null and not left showing an earlier contact.
     * loadUserDetails becomes false in both cases.
     */
    fun fetchUserDetails(userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val userDetails = TvRepository.instance().getContactByUserId(userId)
            if (userDetails.status == TvResult.Status.SUCCESS) {
                showUserCard.value = userDetails.data
            } else {
                showUserCard.value = null
            }
            loadUserDetails.value = false
        }
    }

    fun dismissIncomingCall() {
        shouldShowIncomingCallUI.value = false
    }


    /**
     * Suspends until DirectCallWrapper returns. On ERROR it shows the failure on the main thread,
     * hides the incoming-call UI and returns the error. On success it returns the result and
     * leaves the UI flag as it was.
     */
    suspend fun answerCall(callId: String): TvResult<Unit>{
        val result = DirectCallWrapper.answerCall(callId)
        return if (result.status == TvResult.Status.ERROR) {
            withContext(Dispatchers.Main) {
                showAnswerCallFailure(result)
            }
            // Only dismiss if error
            dismissIncomingCall()
            result
        } else {
            result
        }
    }

    /**
     * The call data is cleared and the UI is hidden straight away, without waiting for the reject
     * request to finish. The result of that request is not checked.
     */
    fun rejectCall(callId: String) {
        incomingCallData.value = null
        viewModelScope.launch {
            DirectCallWrapper.rejectCall(callId)
        }
        dismissIncomingCall()
    }

    /**
     * These getters return the MutableState objects themselves, so callers can both read them and
     * write to them.
     */
    fun getShowUserCard(): MutableState<ContactData?> = showUserCard

    fun getLoadUserDetails(): MutableState<Boolean> = loadUserDetails

    fun getShouldShowIncomingCallUI(): MutableState<Boolean> {
        return shouldShowIncomingCallUI
    }

    fun getIncomingCallData(): MutableState<IncomingCallData?> {
        return incomingCallData
    }

    /**
     * Once a minute, emits how long ago scheduledTime passed as text, or null while it is at most a
     * minute late (see initDelayTimer in InitDelayTimer.kt).
     */
    fun initDelayTimer(context: Context, scheduledTime: Long): Flow<String?> = flow {
        // The receiver here is the flow's collector, so the call emits into this flow with the
        // arguments in scheduledTime, context order.
        this.initDelayTimer(scheduledTime, context)
    }

    /**
     * Every second, emits the time elapsed since startTime on the server clock (see initTimer in
     * InitTimer.kt). The flow never completes, so the collector must be cancelled to stop it.
     */
    fun initTimer(startTime: Long): Flow<String> = flow {
        // The receiver is the flow's collector, so values from the timer go straight to whoever
        // collects this flow.
        this.initTimer(startTime)
    }

}
