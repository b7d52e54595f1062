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
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Home screen state: polls recent, ongoing, scheduled and frequent-contact lists, keeps the clock
 * text, and holds user-card and incoming-call UI state. Every job runs in viewModelScope, so all
 * of them are cancelled when the ViewModel is cleared.
 */
internal class HomePageViewModel : ViewModel() {

    private var fetchingContactsListJob: Job? = null
    private var fetchingRecentCallsListJob: Job? = null
    private var fetchingOngoingCallsListJob: Job? = null
    private var fetchingScheduledCallsListJob: Job? = null
    private var fetchServerTimeDiffJob: Job? = null
    private var currentTimeAndDateTimer: Job? = null

    var isOngoingCallsResponseEmpty: Boolean = false

    var isScheduledCallsResponseEmpty: Boolean = false

    var serverTimerDiff: Long = 0

    var currentScreen: MutableState<BelrobexScreens> = mutableStateOf(BelrobexScreens.HOME_SCREEN)

    var upcomingScheduleMeeting: MutableState<ScheduledMeeting?> = mutableStateOf(null)

    var isOngoingMeetingRowAdded = false
    var isScheduledMeetingRowAdded = false

    var openedFirstTime: Boolean = true

    var isHiddenLayout: MutableState<Boolean> = mutableStateOf(true)

    var isFrequentContactsRowAdded = false

    var addAlphaToBanner: MutableState<Boolean> = mutableStateOf(true)

    private val _ongoingList = MutableStateFlow<List<OngoingCall>>(emptyList())
    private val ongoingList = _ongoingList.asStateFlow()

    private val getCallsUseCase: GetCallsUseCase = GetCallsUseCase()

    private val _recentCallsList = MutableStateFlow<List<OngoingCall>>(emptyList())
    val recentCallsList: StateFlow<List<OngoingCall>> = _recentCallsList.asStateFlow()

    var previousLiveMeetingList: List<OngoingCall> = emptyList()

    private val _scheduledMeetingList = MutableStateFlow<List<ScheduledMeeting>>(emptyList())
    val scheduledMeetingList: StateFlow<List<ScheduledMeeting>> = _scheduledMeetingList.asStateFlow()

    private val _frequentContactsList = MutableStateFlow<List<OngoingCall>>(emptyList())
    val frequentContactsList: StateFlow<List<OngoingCall>> = _frequentContactsList.asStateFlow()

    var previousScheduledMeetingList: List<ScheduledMeeting> = emptyList()

    private val _currentDeviceTime = mutableStateOf("")
    private val currentDeviceTime: State<String> = _currentDeviceTime

    private val _currentDeviceDate = mutableStateOf("")
    private val currentDeviceDate: State<String> = _currentDeviceDate

    var onGoingMeetingLoader: MutableStateFlow<Boolean> = MutableStateFlow(true)
    var scheduledMeetingLoader: MutableStateFlow<Boolean> = MutableStateFlow(true)

    val isCallsListEmpty: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val authenticator: ZAuthenticatorApi = CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()

    // State to control user card visibility
    private val showUserCard: MutableState<UserCardData?> = mutableStateOf(null)

    private val loadUserDetails: MutableState<Boolean> = mutableStateOf(true)

    private val shouldShowIncomingCallUI: MutableState<Boolean> = mutableStateOf(false)
    private val incomingCallData: MutableState<IncomingCallData?> = mutableStateOf(null)

    val isKeyboardVisible: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Each launch returns quickly because every fetcher starts its own long-lived job. Calling
     * init again cancels and replaces those jobs instead of adding a second poller per list.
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

    private fun getRecentCallsList() {
        viewModelScope.launch(Dispatchers.IO) {
            // cancelAndJoin suspends, which is why this runs inside a launch. Waiting for the old
            // poller to finish means two loops never write the same list at once.
            fetchingRecentCallsListJob?.cancelAndJoin()
            fetchingRecentCallsListJob = viewModelScope.launch(Dispatchers.IO) {
                // The loop stops once the job is cancelled, and delay is also a cancellation
                // point, so a cancel takes effect between requests.
                while(isActive) {
                    val result = getCallsUseCase.fetchCallsList()
                    // A failed fetch has no data, so the list is replaced with an empty one rather
                    // than keeping the previous entries.
                    _recentCallsList.update { result.getData()?.toList().orEmpty() }
                    delay(5000)
                }
            }
        }
    }

    private fun getScheduledMeetingList() {
        viewModelScope.launch(Dispatchers.IO) {
            fetchingScheduledCallsListJob?.cancelAndJoin()
            fetchingScheduledCallsListJob = viewModelScope.launch(Dispatchers.IO) {
                while(isActive) {
                    val result = getCallsUseCase.fetchScheduledCallsList()
                    _scheduledMeetingList.update { result.getData()?.toList().orEmpty() }

                    // Scheduled meetings refresh every 30 s, against 5 s for the other lists.
                    delay(30000)
                }
            }
        }
    }

    private fun getContactsList() {
        viewModelScope.launch(Dispatchers.IO) {
            fetchingContactsListJob?.cancelAndJoin()
            fetchingContactsListJob = viewModelScope.launch(Dispatchers.IO) {
                while(isActive) {
                    val result = getCallsUseCase.fetchFrequentContactsList()
                    _frequentContactsList.update { result.getData()?.toList().orEmpty() }
                    delay(5000)
                }
            }
        }
    }

    private fun getOngoingMeetingList() {
        viewModelScope.launch(Dispatchers.IO) {
            fetchingOngoingCallsListJob?.cancelAndJoin()
            fetchingOngoingCallsListJob = viewModelScope.launch(Dispatchers.IO) {
                while(isActive) {
                    val result = getCallsUseCase.fetchOngoingCallsList()
                    // Conference calls are not shown in the ongoing list
                    _ongoingList.update { result.getData()?.filterNot { it.isConfCall }.orEmpty() }
                    delay(5000)
                }
            }
        }
    }

    private fun getServerTimeDiff() {
        viewModelScope.launch(Dispatchers.IO) {
            fetchServerTimeDiffJob?.cancelAndJoin()
            fetchServerTimeDiffJob = viewModelScope.launch(Dispatchers.IO) {
                val getServerTimeDiff = TvRepository.instance()
                val result = getServerTimeDiff.getServerTimeDiffs()
                if (result.getStatus() == TvResult.Status.SUCCESS) {
                    // Only a successful response changes the offset; a success without data sets
                    // it to 0.
                    serverTimerDiff = result.getData() ?: 0L
                }
                delay(10000)
            }
        }
    }

    private fun fetchCurrentDeviceDateAndTime() {
        viewModelScope.launch(Dispatchers.IO) {
            currentTimeAndDateTimer?.cancelAndJoin()
            currentTimeAndDateTimer = viewModelScope.launch(Dispatchers.IO) {
                // Formatters are created per emission, so no SimpleDateFormat instance is shared
                // between threads.
                provideCurrentTime().collect { currentDeviceTimeStamp ->
                    val formattedDate = SimpleDateFormat("E, MMM d", Locale.getDefault()).format(Date(currentDeviceTimeStamp))
                    val formattedTime = SimpleDateFormat("h:mm a", Locale.getDefault()).format(Date(currentDeviceTimeStamp))

                    // Off the home screen, the texts keep the last values shown there.
                    if(currentScreen.value == BelrobexScreens.HOME_SCREEN){
                        _currentDeviceDate.value = formattedDate
                        _currentDeviceTime.value = formattedTime
                    }
                }
            }
        }
    }

    fun fetchMeetingListData() {
        viewModelScope.launch(Dispatchers.IO) {
            //usecase fetch 1
            launch(Dispatchers.IO) {
                TvRepository.instance().fetchCallsList()
            }

            //usecase fetch 2
            launch(Dispatchers.IO) {
                val resultTwo = getCallsUseCase.fetchScheduledCallsList()
                when (resultTwo.getStatus()) {
                    // Unlike the pollers, a failed result leaves the current list untouched.
                    TvResult.Status.SUCCESS -> {
                        _scheduledMeetingList.update { resultTwo.getData()?.toList().orEmpty() }
                    }

                    else -> {}
                }
            }
            //usecase fetch 3
            launch(Dispatchers.IO) {
                val resultThree = getCallsUseCase.fetchCallsList()
                when (resultThree.getStatus()) {
                    TvResult.Status.SUCCESS -> {
                        _recentCallsList.update { resultThree.getData()?.toList().orEmpty() }
                    }

                    else -> {}
                }
            }
            //usecase fetch 4
            launch(Dispatchers.IO) {
                TvRepository.instance().fetchScheduledCallsList()
            }
        }
    }

    private fun provideCurrentTime(): Flow<Long> = flow {
        // Emits immediately, then every 10 s, so the minute shown can lag by up to 10 s. The flow
        // never completes; it ends only when its collector is cancelled.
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

    fun fetchOnGoingMeetingListData(){
        viewModelScope.launch(Dispatchers.IO) {
            val fetchOngoingMeetings = TvRepository.instance().fetchOngoingCallsList()
            when (fetchOngoingMeetings.getStatus()) {
                TvResult.Status.SUCCESS ->{
                    onGoingMeetingLoader.value = false
                    // Comparing with true makes a null payload count as not empty.
                    isOngoingCallsResponseEmpty = fetchOngoingMeetings.getData() == true
                    // The same check runs after both responses, so whichever arrives second sets
                    // the flag. It is only ever set to true here.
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
            // distinctUntilChanged skips a result equal to the previous one. collectLatest drops
            // work on an older result once a newer one arrives.
            getScheduledMeetingsFlow.distinctUntilChanged().collectLatest { result ->
                when (result.getStatus()) {
                    TvResult.Status.SUCCESS -> {
                        scheduledMeetingLoader.value = false

                        // A success without data counts as not empty.
                        isScheduledCallsResponseEmpty = result.getData()?.isEmpty() == true

                        if (isOngoingCallsResponseEmpty && isScheduledCallsResponseEmpty) {
                            isCallsListEmpty.value = true
                        }

                        _scheduledMeetingList.update {
                            result.getData()?.toList().orEmpty()
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    fun fetchUserDetails(userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val userDetails = TvRepository.instance().getUserDetails(userId)
            if (userDetails.getStatus() == TvResult.Status.SUCCESS) {
                // A failed lookup clears any card that is already shown.
                showUserCard.value = userDetails.getData()
            } else {
                showUserCard.value = null
            }
            // Set on success and failure alike, so the loader always ends.
            loadUserDetails.value = false
        }
    }

    fun dismissIncomingCall() {
        shouldShowIncomingCallUI.value = false
    }


    suspend fun answerCall(callId: String): TvResult<Unit>{
        val result = DirectCallWrapper.answerCall(callId)
        return if (result.getStatus() == TvResult.Status.ERROR) {
            // The error is shown on the main thread; the result is returned to the caller in both
            // branches.
            withContext(Dispatchers.Main) {
                showAnswerError(result)
            }
            // Only dismiss if error
            dismissIncomingCall()
            result
        } else {
            result
        }
    }

    fun rejectCall(callId: String) {
        // Data is cleared and the UI dismissed at once, without waiting for the reject call to
        // finish.
        incomingCallData.value = null
        viewModelScope.launch {
            DirectCallWrapper.rejectCall(callId)
        }
        dismissIncomingCall()
    }

    fun getShowUserCard(): MutableState<UserCardData?> = showUserCard

    fun getLoadUserDetails(): MutableState<Boolean> = loadUserDetails

    fun getShouldShowIncomingCallUI(): MutableState<Boolean> {
        return shouldShowIncomingCallUI
    }

    fun getIncomingCallData(): MutableState<IncomingCallData?> {
        return incomingCallData
    }

    /**
     * Emits once, after milliSeconds, then completes.
     */
    fun initDelayTimer(context: Context, milliSeconds: Long): Flow<Unit> = flow {
        delay(milliSeconds)
        emit(Unit)
    }

    /**
     * The first emission comes after one full interval. The flow never completes, so the collector
     * must be cancelled to stop it.
     */
    fun initTimer(milliSeconds: Long): Flow<Unit> = flow {
        while (true) {
            delay(milliSeconds)
            emit(Unit)
        }
    }

}
