/*
 * A suspending call that verifies a recording by call and recording id and yields a Flow.
 */
package com.belrobex.tv.recordingplayer.domain.repositories;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface RecordedMeetingsPageRepository {
    Object verifyRecording(String callId, String recordingId, Continuation<? super Flow> continuation);
}
