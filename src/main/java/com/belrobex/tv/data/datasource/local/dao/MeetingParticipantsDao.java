/*
 * Declares how participant rows for a meeting are stored, watched and removed: reads come back as
 * Flows, the bulk insert suspends, and removals block the caller.
 */
package com.belrobex.tv.data.datasource.local.dao;

import kotlin.Unit;

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import java.util.List;

public interface MeetingParticipantsDao {

  /**
   * The Continuation parameter and Object return are the Java form of a suspending call whose
   * result is Unit.
   */
  Object insertParticipants(List<MeetingParticipantsEntity> participants,
      Continuation<? super Unit> $completion);

  Flow<List<MeetingParticipantsEntity>> getParticipants(String meetingId);

  Flow<Integer> getParticipantsCount(String meetingId);

  void removeParticipantsData(String meetingId, String userId);

  Flow<List<MeetingParticipantsEntity>> getInvitedParticipants(String meetingId);

  Flow<Integer> getInvitedParticipantsCount(String meetingId);

  void clearParticipantsData(String meetingId);
}
