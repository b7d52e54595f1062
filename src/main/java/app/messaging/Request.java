/*
 * Base for outgoing requests: each gets a random UUID id and a start time, and toPayload packs id,
 * operation, headers, data and params into a table under single-letter keys. The type and the
 * stored result are read and written by the reply dispatcher.
 */
package app.messaging;

import java.util.Hashtable;
import java.util.UUID;

public abstract class Request {
    public ResponseListener listener;
    public Result2 result = null;
    public int state = 0;
    public int type = -1;
    public final Hashtable data;
    public final Hashtable headers;
    public final String id = UUID.randomUUID().toString();
    public final Hashtable params;
    public final long startTime;

    public Request(int i, Hashtable hashtable) {
        this.type = i;
        this.startTime = System.currentTimeMillis();
        this.data = hashtable;
        this.headers = new Hashtable();
        this.params = new Hashtable();
    }

    public abstract String getOperation();

    public final Hashtable toPayload() {
        Hashtable hashtable = new Hashtable();
        hashtable.put("i", this.id);
        hashtable.put("o", getOperation());
        // Headers and params are included only when non-empty, data only when non-null.
        if (!this.headers.isEmpty()) {
            hashtable.put("h", this.headers);
        }
        if (this.data != null) {
            hashtable.put("d", this.data);
        }
        if (!this.params.isEmpty()) {
            hashtable.put("c", this.params);
        }
        return hashtable;
    }

    public final String toString() {
        return "" + toPayload();
    }
}
