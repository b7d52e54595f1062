/*
 * Declares access to stored recordings: a flow of recording lists, suspend calls to insert, clear
 * and read two Long values, and a blocking delete by a list of recording ids.
 */
package com.belrobex.tv.data.datasource.local.dao;

import kotlinx.coroutines.flow.Flow;

import com.belrobex.tv.data.datasource.local.entity.RecordingsEntity;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

public interface RecordingsDao {

    Flow<List<RecordingsEntity>> getRecordings();

    Object insertRecordings(List<RecordingsEntity> recordings, Continuation<? super Unit> continuation);

    Object getLastSyncTime(Continuation<? super Long> continuation);

    Object getLastRecordingsTime(Continuation<? super Long> continuation);

    Object clearAllRecordings(Continuation<? super Unit> continuation);

    void deleteListOfRecordings(List<String> recordingIds);
}
