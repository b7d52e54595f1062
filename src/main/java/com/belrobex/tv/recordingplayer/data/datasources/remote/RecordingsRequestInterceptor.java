package com.belrobex.tv.recordingplayer.data.datasources.remote;

import ta.A_2;
import ta.P_2;
import ta.z_2;

import app.net.http.g_2;

/**
 * Every call goes to RecordedMeetingsDataSource.intercept, and a chain that is not a g_2 fails the
 * cast.
 */
public final class RecordingsRequestInterceptor implements A_2 {
    @Override
    public final P_2 intercept(z_2 chain) {
        return RecordedMeetingsDataSource.intercept((g_2) chain);
    }
}
