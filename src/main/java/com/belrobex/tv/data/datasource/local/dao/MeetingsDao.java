package com.belrobex.tv.data.datasource.local.dao;

import aa.g_2;

import com.belrobex.tv.data.datasource.local.entity.MeetingsEntity;

import java.util.List;

import w9.z_2;

/**
 * Methods taking a continuation are suspend functions. They return their result through it, typed
 * as Object.
 */
public interface MeetingsDao {
    void insertOngoingCalls(List<MeetingsEntity> list);

    g_2 getScheduledCalls();

    void updateRecordingStatus(String meetingId, boolean isRecording);

    Object clearOngoingCalls(A9.d_2<? super z_2> continuation);

    void deleteCall(String id);

    /**
     * call_time narrows the delete beyond the id alone.
     */
    void deleteCallByKey(String id, int call_time);

    void deleteListOfCalls(List<String> ids);

    g_2 getOngoingCalls();

    Object clearAllCalls(A9.d_2<? super z_2> continuation);

    Object clearScheduledCalls(A9.d_2<? super z_2> continuation);
}
