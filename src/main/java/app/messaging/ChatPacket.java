package app.messaging;

/**
 * One packet received on a data channel: its message type, the key it carries (the process id
 * for data messages) and its payload.
 */
public final class ChatPacket {
    public final int kind;
    public Object type;
    public Object key;
    public Object value;

    public ChatPacket(int kind, boolean unused) {
        this.kind = kind;
    }
}
