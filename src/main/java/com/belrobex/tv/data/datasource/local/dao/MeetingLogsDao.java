/*
 * Declares access to stored meeting logs: watch them all as a Flow, look one up by id, or insert
 * one.
 */
package com.belrobex.tv.data.datasource.local.dao;

import com.belrobex.tv.data.datasource.local.entity.MeetingLogsEntity;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface MeetingLogsDao {

  Flow<List<MeetingLogsEntity>> getMeetingLogs();

  MeetingLogsEntity getMeetingLogsById(String meetingId);

  void insertMeetingLogs(MeetingLogsEntity meeting);
}
