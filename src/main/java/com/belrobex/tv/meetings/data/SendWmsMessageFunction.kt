/*
 * Wraps a MeetingController as a four-argument callable that passes the sub-domain, an id, a
 * string data map and a remote id to sendWMSMessage.
 */
package com.belrobex.tv.meetings.data

import kotlin.jvm.internal.FunctionReference

internal class SendWmsMessageFunction(receiver: MeetingController) :
    FunctionReference(4, receiver, MeetingController::class.java,
        "sendWMSMessage", "sendWMSMessage(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;Ljava/lang/String;)V", 0),
    Function4<String, String, Map<String, String>, String, Any?> {

    override fun invoke(subDomain: String, id: String, data: Map<String, String>, remoteId: String): Unit =
        (receiver as MeetingController).sendWMSMessage(subDomain, id, data, remoteId)
}
