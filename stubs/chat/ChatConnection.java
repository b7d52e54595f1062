// Stand-in for the maker's messaging-socket (WMS) SDK, written from the app's calls; not the maker's code.
package chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Timer;
import listener.NetworkListener2;
import listener.NetworkMessageListener;
import wmsmessage.WmsConnectionException;

/**
 * The state of one messaging connection as the SDK's own dispatch code (TaggedWrapper's message,
 * network-up and reconnect handlers and the reconnect timer) reads and writes it: plain fields.
 * connection.WmsConnection is the connection itself and extends this.
 */
public abstract class ChatConnection {
    public volatile NetworkListener2 listener;
    public volatile NetworkMessageListener messageListener;
    /** WmsConnection.CLOSED, CONNECTING, OPEN (registering) or CONNECTED. */
    public volatile int state;
    public volatile boolean reconnecting;
    /** Pending reconnect; restartTimer schedules the next attempt after retryDelays[retryCount]. */
    public Timer reconnectTimer;
    public final ArrayList<Long> retryDelays = new ArrayList<>(Arrays.asList(1000L, 2000L, 5000L, 10000L, 30000L));
    public int retryCount;
    /** Chat handlers by chat type. */
    public final Hashtable<Integer, ArrayList<Object>> handlers = new Hashtable<>();
    /** When the current connect started; 0 once the first message after it was seen. */
    public long connectStartTime;
    public String sid;
    public String xa;
    public String domain;
    /** Set when the server asks for a new session; handleResetMessage registers again. */
    public boolean resetPending;
    public String sessionInfo;
    public String authInfo;
    public final Connector connector = new Connector();

    public boolean isConnected() {
        return state == 4;
    }

    /** Drops the socket while the app is in the background; the connection stays enabled. */
    public abstract void pause();

    /** Cancels the pending reconnect and forgets the chat handlers. */
    public abstract void cleanup();

    /** Registers again with a new session when the server asked for one. */
    public abstract void handleResetMessage();

    /** Opens the socket again with the last credential. */
    protected abstract void reconnect() throws WmsConnectionException;

    /** The socket side: socket is the connection while a socket is open, else null. */
    public final class Connector {
        public ChatConnection socket;

        public void connect(Object credential, Object extras) throws WmsConnectionException {
            reconnect();
        }
    }
}
