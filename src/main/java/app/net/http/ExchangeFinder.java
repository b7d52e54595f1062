/*
 * Declares connection handling for an exchange: the current RealConnection, failure reports
 * carrying the failing call, release and cancel.
 */
package app.net.http;

import okhttp3.internal.connection.RealCall;
import okhttp3.internal.connection.RealConnection;

import java.io.IOException;

public interface ExchangeFinder {

    RealConnection getConnection();

    void onFailure(RealCall request, IOException e);

    void release();

    void cancel();

}
