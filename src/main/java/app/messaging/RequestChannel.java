package app.messaging;

import app.util2.JsonUtils;
import app.util2.TimeOutChecker;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The request layer of one messaging connection: sends requests as JSON frames, keeps them until
 * their reply (matched by "eid") or their timeout, and hands every frame that is no reply to the
 * handler, in arrival order, on its DispatchThread.
 */
public final class RequestChannel {

    /** The connection under the channel. */
    public interface Handler {
        void handleMessage(Hashtable message);

        /** Writes one text frame; false when the connection can't take it. */
        boolean write(String frame);
    }

    /** 1 while the dispatch thread runs. */
    public volatile int state = 0;
    public final LinkedBlockingQueue responses = new LinkedBlockingQueue();
    public final ConcurrentHashMap requests = new ConcurrentHashMap();
    public final ChannelHandle timeOutListener;
    public long requestTimeout = 30000L;
    public final Handler handler;

    public RequestChannel(Handler handler) {
        this.handler = handler;
        timeOutListener = new ChannelHandle("RequestChannel-timeouts");
        timeOutListener.queue = new LinkedBlockingQueue();
        timeOutListener.entries = new LinkedHashMap();
        timeOutListener.channel = this;
        timeOutListener.setDaemon(true);
    }

    /** Starts the dispatch and timeout threads once. */
    public synchronized void start() {
        if (state == 1) {
            return;
        }
        state = 1;
        DispatchThread dispatch = new DispatchThread(this);
        dispatch.setDaemon(true);
        dispatch.start();
        if (!timeOutListener.isAlive()) {
            timeOutListener.start();
            TimeOutChecker checker = new TimeOutChecker(timeOutListener, "RequestChannel-expiry");
            checker.setDaemon(true);
            checker.start();
        }
    }

    /** Ends the dispatch thread after the frames already queued. */
    public synchronized void stop() {
        state = 0;
        responses.offer(new Hashtable());
    }

    /** Queues one received text frame; frames that are no JSON object are dropped. */
    public void receive(String frame) {
        Object message = JsonUtils.parseJson(frame);
        if (message instanceof Hashtable) {
            responses.offer(message);
        }
    }

    /** Sends a request; false (and nothing kept) when the connection can't take it. */
    public boolean send(Request request) {
        if (request.listener != null) {
            request.listener.onBeforeSend(request);
        }
        requests.put(request.id, request);
        timeOutListener.enqueueTouch(request);
        if (handler.write(JsonUtils.toJsonString(request.toPayload()))) {
            return true;
        }
        requests.remove(request.id);
        timeOutListener.enqueueRemoval(request);
        return false;
    }
}
