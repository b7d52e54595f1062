/*
 * Callback pair that shows incoming call UI from its data and dismisses it by call id.
 */
package com.belrobex.tv.direct_calls.data;

import com.belrobex.tv.domain.entity.IncomingCallData;

public interface IncomingCallListener {
    void showIncomingCallUI(IncomingCallData incomingCallData);
    void dismissIncomingCallUI(String callId);
}
