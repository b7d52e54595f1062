package com.belrobex.tv.data.datasource.local.dao;

import base.Unit;

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity;

import app.coroutines.context.Continuation;

import flow.Rule;

import java.util.List;

/**
 * Every method but insertParticipants takes a meetingId. removeParticipantsData also takes a
 * userId, and inserts come as a list.
 */
public interface MeetingParticipantsDao {

  Object insertParticipants(List<MeetingParticipantsEntity> participants,
      Continuation<? super Unit> $completion);

  Rule getParticipants(String meetingId);

  Rule getParticipantsCount(String meetingId);

  void removeParticipantsData(String meetingId, String userId);

  Rule getInvitedParticipants(String meetingId);

  Rule getInvitedParticipantsCount(String meetingId);

  void clearParticipantsData(String meetingId);
}
