/*
 * Data-access contract for stored call records: bulk insert, a stream of recent calls, clearing
 * every row, and deletion by call id.
 */
package com.belrobex.tv.data.datasource.local.dao;

import kotlinx.coroutines.flow.Flow;

import com.belrobex.tv.data.datasource.local.entity.CallsEntity;

import java.util.List;

public interface CallsDao {
    void insertCalls(List<CallsEntity> callsEntity);

    Flow<List<CallsEntity>> getRecentCalls();

    void clearCalls();

    void deleteListOfCalls(List<String> callIds);
}
