/*
 * Callback that receives a schedule host ID and a nullable duration in minutes when a scheduled
 * meeting starts.
 */
package com.belrobex.tv.meetings.domain;

public interface ScheduledMeetingObserver {
    void scheduledMeetingStarted(String scheduleHostId, Integer durationInMin);
}
