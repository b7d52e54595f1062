package com.belrobex.tv.websocket;

import builder.ConnectionBuilder;

/**
 * $arity 0 routes to the handler of the connection connectWMS opens. Every other value goes to the handler on
 * BelrobexWebSocketConnectionHandler itself.
 */
public final class WebSocketMessageDispatcher {
    // Selects which handler receives the event.
    public final int $arity;

    public WebSocketMessageDispatcher(int which) {
        $arity = which;
    }

    public final void dispatch(ConnectionBuilder event) {
        switch ($arity) {
            case 0:
                BelrobexWebSocketConnectionHandler.pushIamTokenToConnection(event);
                return;
            default:
                BelrobexWebSocketConnectionHandler.pushIamTokenToWms(event);
                return;
        }
    }
}
