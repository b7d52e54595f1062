package com.belrobex.tv.data.datasource.local.dao;

import flow.Rule;

import com.belrobex.tv.data.datasource.local.entity.CallsEntity;

import java.util.List;

public interface CallsDao {
    void insertCalls(List<CallsEntity> callsEntity);

    Rule getRecentCalls();

    void clearCalls();

    /**
     * Every id becomes one bound parameter of a single IN-list delete.
     */
    void deleteListOfCalls(List<String> callIds);
}
