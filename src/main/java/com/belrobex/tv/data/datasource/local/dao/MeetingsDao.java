/*
 * Declares the meetings table operations: inserts, deletes by id, by id and call time, or in
 * batches, a recording flag update, and Flows that pair each MeetingsEntity with its
 * MeetingParticipantsEntity list.
 */
package com.belrobex.tv.data.datasource.local.dao;

import kotlinx.coroutines.flow.Flow;

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity;

import com.belrobex.tv.data.datasource.local.entity.MeetingsEntity;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface MeetingsDao {
    void insertOngoingCalls(List<MeetingsEntity> list);

    Flow<Map<MeetingsEntity, List<MeetingParticipantsEntity>>> getScheduledCalls();

    void updateRecordingStatus(String meetingId, boolean isRecording);

    /**
     * The clear methods take a Continuation and return Object, the Java form of Kotlin suspend
     * functions, so they are awaited from a coroutine.
     */
    Object clearOngoingCalls(Continuation<? super Unit> continuation);

    void deleteCall(String id);

    void deleteCallByKey(String id, int call_time);

    void deleteListOfCalls(List<String> ids);

    Flow<Map<MeetingsEntity, List<MeetingParticipantsEntity>>> getOngoingCalls();

    Object clearAllCalls(Continuation<? super Unit> continuation);

    Object clearScheduledCalls(Continuation<? super Unit> continuation);
}
