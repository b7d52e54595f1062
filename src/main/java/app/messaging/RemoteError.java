/*
 * Reads an error code from c and a message from m of a reply's err table, then removes both keys
 * from that table.
 */
package app.messaging;

import java.util.Hashtable;

public final class RemoteError {

    public final int code;

    public final String message;

    public RemoteError(Hashtable hashtable) {
        Hashtable hashtable2 = new Hashtable();
        code = Integer.parseInt("" + hashtable.get("c"));
        message = (String) hashtable.get("m");
        hashtable.remove("c");
        hashtable.remove("m");
    }
}
