/*
 * Wraps a prepared DELETE text and its list of ids as one callback that Room's blocking runner
 * calls with a connection; the kind value chooses which DAO helper binds the ids and executes the
 * statement.
 */
package com.belrobex.tv.data.datasource.local.dao;

import java.util.List;

import kotlin.jvm.functions.Function1;

import androidx.sqlite.SQLiteConnection;

public final class DeleteListFunction implements Function1 {
    public final int kind;
    public final String sql;
    public final List ids;

    public DeleteListFunction(int kind, String str, List list) {
        this.kind = kind;
        this.sql = str;
        this.ids = list;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Kinds 0, 1 and 2 go to the calls, meetings and recordings helpers; any other value, such
        // as the 3 passed by the scheduled meetings DAO, takes the default branch.
        switch (kind) {
            case 0:
                List callIds = this.ids;
                SQLiteConnection callsConnection = (SQLiteConnection) obj;
                return CallsDao_Impl.deleteListOfCallsBody(sql, callIds, callsConnection);
            case 1:
                List meetingIds = this.ids;
                SQLiteConnection meetingsConnection = (SQLiteConnection) obj;
                return MeetingsDao_Impl.deleteListOfCallsTransaction(sql, meetingIds, meetingsConnection);
            case 2:
                List recordingIds = this.ids;
                SQLiteConnection recordingsConnection = (SQLiteConnection) obj;
                return RecordingsDao_Impl.deleteListOfRecordingsTransaction(sql, recordingIds, recordingsConnection);
            default:
                List scheduledMeetingIds = this.ids;
                SQLiteConnection scheduledConnection = (SQLiteConnection) obj;
                return ScheduledMeetingsDao_Impl.deleteListOfScheduledMeetingsTransaction(sql, scheduledMeetingIds, scheduledConnection);
        }
    }
}
