/*
 * Gives the data layer one entry point to the local database: it opens the database once on
 * construction and takes each DAO from it. Every other public member forwards to one call on the
 * database or on one DAO, with its arguments unchanged and no logic of its own. Reads come back as
 * Flows, nullable single rows or timestamps. Writes return Unit, except updateContactDetails,
 * which passes back an Int. Suspend methods must be called from a coroutine, while the rest make
 * their call directly on the caller's thread.
 */
package com.belrobex.tv.data.datasource.local

import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.data.datasource.local.dao.CallsDao
import com.belrobex.tv.data.datasource.local.dao.ContactsDao
import com.belrobex.tv.data.datasource.local.dao.MeetingLogsDao
import com.belrobex.tv.data.datasource.local.dao.MeetingParticipantsDao
import com.belrobex.tv.data.datasource.local.dao.MeetingsDao
import com.belrobex.tv.data.datasource.local.dao.RecordingsDao
import com.belrobex.tv.data.datasource.local.dao.ScheduledMeetingsDao
import com.belrobex.tv.data.datasource.local.database.BelrobexTvDatabase
import com.belrobex.tv.data.datasource.local.entity.CallsEntity
import com.belrobex.tv.data.datasource.local.entity.ContactsEntity
import com.belrobex.tv.data.datasource.local.entity.MeetingLogsEntity
import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity
import com.belrobex.tv.data.datasource.local.entity.MeetingsEntity
import com.belrobex.tv.data.datasource.local.entity.RecordingsEntity
import com.belrobex.tv.data.datasource.local.entity.ScheduledMeetingsEntity
import kotlinx.coroutines.flow.Flow

/**
 * This is the class which has the db interaction functions call
 *
 * All functions has a call from db implementation
 */
class BelrobexTvLocalDataSource {

    /**
     * Read at construction, so BelrobexTvApplication.appContext must be set before this class is
     * created. Every DAO below comes from this one database.
     */
    private val database: BelrobexTvDatabase =
        BelrobexTvDatabase.getDatabase(BelrobexTvApplication.appContext)
    /**
     * This MeetingsDao serves ongoing and scheduled calls, recording status, clearAllCalls and the
     * meeting deletions below.
     */
    private val ongoingCallsDao: MeetingsDao = database.meetingsDao()
    /**
     * Serves participants of ongoing calls, found by call id, and invited participants, found by
     * scheduled key.
     */
    private val ongoingCallsParticipantsDao: MeetingParticipantsDao = database.meetingsParticipantsDao()
    private val meetingRecordings: RecordingsDao = database.meetingsRecordingsDao()
    private val scheduledMeetings: ScheduledMeetingsDao = database.scheduledMeetingsDao()
    private val meetingLogsDao: MeetingLogsDao = database.meetingLogsDao()

    private val contactsDao: ContactsDao = database.contactsDao()

    /**
     * Separate from ongoingCallsDao: recentCalls, insertCalls, clearCalls and
     * deleteListOfCallsByIds go through this DAO instead of MeetingsDao.
     */
    private val callsDao: CallsDao = database.callsDao()


    /**
     * Each meeting row maps to its list of participant rows, as the DAO groups them.
     */
    fun getOngoingCalls(): Flow<Map<MeetingsEntity, List<MeetingParticipantsEntity>>> {
        return ongoingCallsDao.getOngoingCalls()
    }

    fun getScheduledCalls(): Flow<Map<MeetingsEntity, List<MeetingParticipantsEntity>>> {
        return ongoingCallsDao.getScheduledCalls()
    }

    fun getParticipantsCount(callId: String): Flow<Int> {
        return ongoingCallsParticipantsDao.getParticipantsCount(callId)
    }

    fun getInvitedParticipantsCount(callId: String): Flow<Int> {
        return ongoingCallsParticipantsDao.getInvitedParticipantsCount(callId)
    }

    fun getParticipantsData(callId: String):Flow<List<MeetingParticipantsEntity>>{
        return ongoingCallsParticipantsDao.getParticipants(callId)
    }
    /**
     * Looks up by scheduled key, where the methods above use a call id.
     */
    fun getInvitedParticipantsData(scheduledKey: String):Flow<List<MeetingParticipantsEntity>>{
        return ongoingCallsParticipantsDao.getInvitedParticipants(scheduledKey)
    }

    suspend fun clearOngoingCalls() {
        ongoingCallsDao.clearOngoingCalls()
    }

    suspend fun clearScheduledCalls() {
        ongoingCallsDao.clearScheduledCalls()
    }

    /**
     * Not suspend, so the DAO insert runs synchronously on whatever thread calls this.
     */
    fun insertOngoingCalls(ongoingCallsEntity: List<MeetingsEntity>) {
        ongoingCallsDao.insertOngoingCalls(ongoingCallsEntity)


    }

    fun updateOngoingCallRecordingStatus(callId: String, isRecording: Boolean){
        ongoingCallsDao.updateRecordingStatus(callId,isRecording)
    }

    suspend fun insertParticipantsData(participantsList:List<MeetingParticipantsEntity> ){
        ongoingCallsParticipantsDao.insertParticipants(participantsList)
    }

    /**
     * Removes one participant, matched by call id and user id together; clearParticipantsList
     * below drops all participants of a call.
     */
    fun removeParticipantsData(callId: String, userId: String){
        ongoingCallsParticipantsDao.removeParticipantsData(callId, userId)
    }

    fun clearParticipantsList(callId: String){
        ongoingCallsParticipantsDao.clearParticipantsData(callId)
    }
    /**
     * A getter, so each read asks the DAO again and gets a new Flow.
     */
    val recentCalls: Flow<List<CallsEntity>>
        get() = callsDao.getRecentCalls()

    fun insertCalls(callsEntities: List<CallsEntity>) {
        callsDao.insertCalls(callsEntities)
    }

    /**
     * Acts through MeetingsDao; recent-call rows held by callsDao are cleared by clearCalls
     * instead.
     */
    suspend fun clearAllCalls(){
        ongoingCallsDao.clearAllCalls()
    }

     /**
      * Also a getter that returns a new Flow on each read, and the emitted list itself may be
      * null.
      */
     val contacts: Flow<List<ContactsEntity>?>
        get() = contactsDao.getContacts()

    suspend fun insertContacts(contactsList: List<ContactsEntity>){
        contactsDao.insertContacts(contactsList)
    }

    fun getContactByUserId(userId: String): ContactsEntity? {
        return contactsDao.getContactByUserId(userId)
    }

    suspend fun insertContact(contactsEntity: ContactsEntity) {
        contactsDao.insertContact(contactsEntity)
    }

    /**
     * Returns the DAO's Int as is; name, mobile number and photo time may each be passed as null.
     */
    suspend fun updateContactDetails(accountId: String, name: String?, mobileNumber: String?, photoLmt: Long?): Int =  contactsDao.updateContactDetails(accountId, name, mobileNumber, photoLmt)

    suspend fun updateContactPhotoLmTime(accountId: String, photoLmt: Long) {
        contactsDao.updateContactPhotoLmTime(accountId, photoLmt)
    }
    suspend fun updateContactDeletedStatus(accountId: String) {
        contactsDao.updateContactDeletedStatus(accountId)
    }
    suspend fun updateContactBlockedStatus(accountId: String, isBlocked: Boolean) {
        contactsDao.updateContactBlockedStatus(accountId, isBlocked)
    }

    fun removeContact(userId: String) {
        contactsDao.removeContact(userId)
    }

    /**
     * Clears every table in the one database, so the data behind every DAO here goes at once.
     */
    fun clearDB(){
        database.clearAllTables()
    }

    fun insertMeetingLogs(meetingLogs: MeetingLogsEntity){
        meetingLogsDao.insertMeetingLogs(meetingLogs)
    }

    /**
     * Emits every stored log row.
     */
    fun getMeetingLogs(): Flow<List<MeetingLogsEntity>> {
        return meetingLogsDao.getMeetingLogs()
    }

    /**
     * The result is nullable, so callers must handle a meeting id with no log.
     */
    fun getMeetingLogsById(meetingId:String): MeetingLogsEntity? {
        return meetingLogsDao.getMeetingLogsById(meetingId)
    }

    fun clearCalls(){
        callsDao.clearCalls()
    }

    fun clearContactsData(){
        contactsDao.clearContactsData()
    }

    suspend fun getRecordingsLastSyncedTime(): Long{
        return meetingRecordings.getLastSyncTime()
    }

    suspend fun clearRecordingsList(){
        meetingRecordings.clearAllRecordings()
    }

    suspend fun insertRecordingsList(recordings: List<RecordingsEntity>){
        meetingRecordings.insertRecordings(recordings)
    }

    /**
     * Sends ids to MeetingsDao, while deleteListOfCallsByIds below sends them to callsDao.
     */
    fun deleteListOfCalls(list: List<String>){
        ongoingCallsDao.deleteListOfCalls(list)
    }
    fun deleteCall(callId: String){
        ongoingCallsDao.deleteCall(callId)
    }

    /**
     * Passes meeting id and interval together; deleteScheduledMeetingByKey takes the same pair for
     * scheduled meetings.
     */
    fun deleteCallByKey(meetingId: String, interval:Int){
        ongoingCallsDao.deleteCallByKey(meetingId, interval)
    }

    fun deleteListOfCallsByIds(callIds: List<String>){
        callsDao.deleteListOfCalls(callIds)
    }

    /**
     * The id list may hold null entries, and they go to the DAO as given.
     */
    fun deleteListOfRecordings(list: List<String?>){
        meetingRecordings.deleteListOfRecordings(list)
    }

    suspend fun deleteListOfScheduledMeetings(meetings:List<String>){
        scheduledMeetings.deleteListOfScheduledMeetings(meetings)
    }

    fun deleteScheduledMeetingByKey(meetingId: String, interval:Int){
        scheduledMeetings.deleteScheduledMeetingByKey(meetingId, interval)
    }
    suspend fun insertScheduledMeetingsList(meetings: List<ScheduledMeetingsEntity>){
        scheduledMeetings.insertScheduledMeetings(meetings)
    }
    /**
     * Suspends only to get the Flow; rows arrive later, when the caller collects it.
     */
    suspend fun getScheduledMeetingsList(): Flow<Map<ScheduledMeetingsEntity, List<MeetingParticipantsEntity>>>{
        return scheduledMeetings.getScheduledMeetings()
    }
    suspend fun clearScheduledMeetingList(){
        scheduledMeetings.clearAllScheduledMeetings()
    }

    suspend fun getRecordingsList(): Flow<List<RecordingsEntity>>{
        return meetingRecordings.getRecordings()
    }
    /**
     * Unlike getRecordingsLastSyncedTime, which returns a non-null Long, this may return null.
     */
    suspend fun getLastRecordingsTime(): Long?{
        return meetingRecordings.getLastRecordingsTime()
    }
}
