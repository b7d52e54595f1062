package app.net.http;

import calls.HttpCall;

import httpcore.ServerConnection;

import java.io.IOException;

/**
 * Supplies the connection for an exchange and receives its failure, release and cancel signals.
 */
public interface ExchangeFinder {

    ServerConnection getConnection();

    void onFailure(HttpCall request, IOException e);

    void release();

    void cancel();

}
