package com.belrobex.tv.data.datasource.local.dao;

import com.belrobex.tv.data.datasource.local.entity.MeetingLogsEntity;

import flow.Rule;

/**
 * Reads rows of meeting_logs and upserts them.
 */
public interface MeetingLogsDao {

  Rule getMeetingLogs();

  MeetingLogsEntity getMeetingLogsById(String meetingId);

  void insertMeetingLogs(MeetingLogsEntity meeting);
}
