package com.belrobex.tv.recordingplayer.data.datasources.remote;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * Every call goes to RecordedMeetingsDataSource.intercept, and a chain that is not a
 * RealInterceptorChain fails the cast.
 */
public final class RecordingsRequestInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) {
        return RecordedMeetingsDataSource.intercept((RealInterceptorChain) chain);
    }
}
