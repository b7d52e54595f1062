package com.zoho.cliq.direct_call_core

/**
 * States of the call's messaging socket, as BaseWebSocketConnectionDataSource.observeConnectionStates
 * reports them.
 */
enum class WebSocketConnectionStates {
    CONNECTED,
    DISCONNECTED
}
