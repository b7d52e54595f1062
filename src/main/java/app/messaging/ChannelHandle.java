/*
 * Timeout listener subclass that also holds a reference to a request channel.
 */
package app.messaging;

import app.util2.TimeOutListener;

public final class ChannelHandle extends TimeOutListener {
    public RequestChannel channel;

    public ChannelHandle(String str) {
        super(str);
    }
}
