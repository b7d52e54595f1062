package com.belrobex.tv.websocket;

import P6.e_2;

/**
 * $arity 0 routes to the connectWMS$1 handler. Every other value goes to the handler on
 * BelrobexWebSocketConnectionHandler itself.
 */
public final class WebSocketMessageDispatcher {
    // Selects which handler receives the event.
    public final int $arity;

    public WebSocketMessageDispatcher(int which) {
        $arity = which;
    }

    public final void dispatch(e_2 event) {
        switch ($arity) {
            case 0:
                BelrobexWebSocketConnectionHandler$connectWMS$1.pushIamTokenToWms(event);
                return;
            default:
                BelrobexWebSocketConnectionHandler.pushIamTokenToWms(event);
                return;
        }
    }
}
