/*
 * Callback contract for call lifecycle events, each keyed by a call id string: state changes, an
 * ending with its reason, reconnection, and the start of an outgoing call.
 */
package com.belrobex.tv.direct_calls.data;

import com.zoho.cliq.direct_call_core.entity.AVCallState;
import com.zoho.cliq.direct_call_core.entity.CallEndedReason;

public interface DirectCallEventListener {
    void onCallStateChanged(String callId, AVCallState state);

    void onCallEnded(String callId, CallEndedReason reason);

    void onReconnecting(String callId);

    void onOutgoingCallInitiated(String callId);
}
