package com.belrobex.tv.data.datasource.local.dao;

import flow.Rule;

import app.coroutines.context.Continuation;

import com.belrobex.tv.data.datasource.local.entity.ScheduledMeetingsEntity;

import java.util.List;

import lang.Unit;

public interface ScheduledMeetingsDao {
  Rule getScheduledMeetings();

  Object insertScheduledMeetings(List<ScheduledMeetingsEntity> scheduledMeetings,
      Continuation<? super Unit> $completion);

  void deleteListOfScheduledMeetings(List<String> ids);

  /**
   * A scheduled meeting row is identified by meeting id together with recurring index, and the
   * delete needs both to match.
   */
  void deleteScheduledMeetingByKey(String meetingId, int recurringIndex);

  Object clearAllScheduledMeetings(Continuation<? super Unit> $completion);
}
