package app.messaging;

import app.util2.TimeOutListener;

import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One request channel of the messaging socket: its pending requests by id, the queue of responses
 * that DispatchThread drains while state is 1, and the handler for messages that answer no
 * request. Requests older than requestTimeout milliseconds are expired by TimeOutChecker.
 */
public final class RequestChannel {

    public interface Handler {
        void handleMessage(Hashtable message);
    }

    public volatile int state;
    public final LinkedBlockingQueue responses = new LinkedBlockingQueue();
    public final ConcurrentHashMap requests = new ConcurrentHashMap();
    public TimeOutListener timeOutListener;
    public Handler handler;
    public long requestTimeout;
}
