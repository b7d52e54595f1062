/*
 * Runs a background thread that expires requests held by a ChannelHandle. After an initial wait it
 * scans owner.entries under that map's lock and moves requests older than the channel's
 * requestTimeout into a local list. Outside the lock, it then calls each request's listener and
 * drops the request from the channel's request map by id. It loops forever, sleeping pollInterval
 * between passes.
 */
package app.util2;

import app.messaging.ChannelHandle;
import app.messaging.Request;
import app.messaging.RequestChannel;

import java.util.ArrayList;
import java.util.Iterator;

public final class TimeOutChecker extends Thread {

    public final ChannelHandle owner;

    public final long pollInterval;
    public final long startDelay;

    public TimeOutChecker(ChannelHandle owner, String name) {
        super(name);
        this.owner = owner;
        // The poll interval and the initial delay are both 10000 ms, so the first scan runs about
        // 10 s after start.
        this.pollInterval = 10000L;
        this.startDelay = this.pollInterval;
    }

    @Override
    public final void run() {
        try {
            // An interrupt during the initial wait is swallowed, and the loop simply starts early.
            Thread.sleep(this.startDelay);
        } catch (Exception ignored) {
        }
        while (true) {
            try {
                ArrayList list = new ArrayList();
                synchronized (this.owner.entries) {
                    Iterator it = this.owner.entries.values().iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        try {
                            // Example: with requestTimeout 30000, a request started 35000 ms ago
                            // is removed, while one started 20000 ms ago ends the scan.
                            if (System.currentTimeMillis() - ((Request) obj).startTime > this.owner.channel.requestTimeout) {
                                list.add(obj);
                                it.remove();
                            } else {
                                // The scan stops at the first request still within its timeout.
                                // This relies on entries iterating oldest first; an
                                // expired entry behind a newer one waits until a later pass.
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Listeners run after the synchronized block, so callbacks never execute while the
                // entries lock is held.
                if (list.size() > 0) {
                    RequestChannel channel = this.owner.channel;
                    for (Object obj : list) {
                        Request request = (Request) obj;
                        // Each listener call is guarded separately, so one failing listener
                        // neither skips the others nor keeps its request in channel.requests.
                        try {
                            request.listener.onTimeOut(request);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        channel.requests.remove(request.id);
                    }
                }
                Thread.sleep(this.pollInterval);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
