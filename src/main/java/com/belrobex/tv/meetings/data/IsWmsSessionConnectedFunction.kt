/*
 * Wraps a MeetingController as a one-argument callable that returns isWMSSessionConnected for the
 * given sub-domain, like a bound member reference.
 */
package com.belrobex.tv.meetings.data

import kotlin.jvm.internal.FunctionReference

internal class IsWmsSessionConnectedFunction(receiver: MeetingController) :
    FunctionReference(1, receiver, MeetingController::class.java,
        "isWMSSessionConnected", "isWMSSessionConnected(Ljava/lang/String;)Z", 0),
    Function1<String, Any?> {

    override fun invoke(subDomain: String): Boolean =
        (receiver as MeetingController).isWMSSessionConnected(subDomain)
}
