/*
 * Serializes updates to the entries map through a queue. enqueueTouch and enqueueRemoval wrap an
 * object and an operation constant in a HashMap and put it on the queue. The run loop takes each
 * operation in order and applies it to entries under that map's lock. queue and entries are not
 * set here, so they must be assigned before the thread starts or anything is enqueued.
 */
package app.util2;

import app.messaging.Request;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

public abstract class TimeOutListener extends Thread {

    public static final Logger logger = Logger.getLogger(TimeOutListener.class.getName());

    public LinkedBlockingQueue queue;

    public LinkedHashMap entries;

    public static final Integer PUT_OPERATION = new Integer(1);

    public static final Integer REMOVE_OPERATION = new Integer(2);

    public TimeOutListener(String name) {
        super(name);
    }

    /**
     * A failure, such as queue not yet assigned, prints a stack trace and logs a warning instead
     * of propagating to the caller.
     */
    public final void enqueueRemoval(Request obj) {
        try {
            HashMap params = new HashMap();
            params.put("obj", obj);
            params.put("opr", REMOVE_OPERATION);
            this.queue.put(params);
        } catch (Exception e) {
            e.printStackTrace();
            logger.warning("Error queueing in TimeOutListener - remove");
        }
    }

    /**
     * Works like enqueueRemoval but with PUT_OPERATION; failures are only logged as a warning,
     * without a stack trace.
     */
    public final void enqueueTouch(Object obj) {
        try {
            HashMap params = new HashMap();
            params.put("obj", obj);
            params.put("opr", PUT_OPERATION);
            this.queue.put(params);
        } catch (Exception e) {
            logger.warning("Error queueing in TimeOutListener - touch");
        }
    }

    @Override
    public final void run() {
        while (true) {
            try {
                HashMap params = (HashMap) this.queue.take();
                synchronized (this.entries) {
                    // Identity check against the shared operation constant
                    if (((Integer) params.get("opr")) == PUT_OPERATION) {
                        // The object is stored as both key and value.
                        this.entries.put(params.get("obj"), params.get("obj"));
                    } else {
                        // Any operation that is not the PUT_OPERATION instance removes the object.
                        this.entries.remove(params.get("obj"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
