/*
 * Declares the operations on stored scheduled meetings: a live map from each meeting to its
 * participants, a suspending bulk insert and clear, and blocking deletes by id list or by meeting
 * id with recurring index.
 */
package com.belrobex.tv.data.datasource.local.dao;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity;
import com.belrobex.tv.data.datasource.local.entity.ScheduledMeetingsEntity;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

public interface ScheduledMeetingsDao {
  Flow<Map<ScheduledMeetingsEntity, List<MeetingParticipantsEntity>>> getScheduledMeetings();

  Object insertScheduledMeetings(List<ScheduledMeetingsEntity> scheduledMeetings,
      Continuation<? super Unit> $completion);

  void deleteListOfScheduledMeetings(List<String> ids);

  void deleteScheduledMeetingByKey(String meetingId, int recurringIndex);

  Object clearAllScheduledMeetings(Continuation<? super Unit> $completion);
}
