/*
 * Stand-in for the WebRTC library's org.webrtc.DataChannel: a channel that opens when its peer
 * connection connects. When the other end is a stand-in peer connection in the same process, each
 * message sent arrives at the channel of the same label there, through its observer; otherwise
 * messages are counted as sent and go nowhere.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State {
        CONNECTING, OPEN, CLOSED
    }

    private final PeerConnection owner;
    private final String label;
    private final int id;
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;
    volatile DataChannel remote;
    long messagesSent;
    long bytesSent;
    long messagesReceived;
    long bytesReceived;

    DataChannel(PeerConnection owner, String label, int id) {
        this.owner = owner;
        this.label = label;
        this.id = id;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public String label() {
        return label;
    }

    int id() {
        return id;
    }

    public State state() {
        return state;
    }

    void setState(State newState) {
        if (state == newState || state == State.CLOSED) {
            return;
        }
        state = newState;
        owner.post(() -> {
            Observer o = observer;
            if (o != null) {
                o.onStateChange();
            }
        });
    }

    public boolean send(Buffer buffer) {
        if (state != State.OPEN) {
            return false;
        }
        ByteBuffer copy = ByteBuffer.allocate(buffer.data.remaining());
        copy.put(buffer.data.duplicate());
        copy.flip();
        synchronized (this) {
            messagesSent++;
            bytesSent += copy.remaining();
        }
        DataChannel target = remote;
        if (target != null) {
            target.receive(new Buffer(copy, buffer.binary));
        }
        return true;
    }

    private void receive(Buffer buffer) {
        synchronized (this) {
            messagesReceived++;
            bytesReceived += buffer.data.remaining();
        }
        owner.post(() -> {
            Observer o = observer;
            if (o != null && state == State.OPEN) {
                o.onMessage(buffer);
            }
        });
    }

    /**
     * This close is package-private, unlike WebRTC's public close(). It also closes the linked
     * remote channel at once.
     */
    void close() {
        setState(State.CLOSED);
        DataChannel target = remote;
        remote = null;
        if (target != null) {
            target.remote = null;
            target.setState(State.CLOSED);
        }
    }

    public void dispose() {
        close();
        observer = null;
    }
}
