/*
 * Receives chat packets and the notice that the session opened.
 */
package app.webrtc2;

import app.messaging.ChatPacket;

public interface SessionListener {

    void onMessage(ChatPacket packet);

    void onOpen();


}
