/*
 * Wraps a MeetingController as a one-argument callable that passes a sub-domain string to
 * disconnectWMSSession, like a bound member reference.
 */
package com.belrobex.tv.meetings.data

import kotlin.jvm.internal.FunctionReference

internal class DisconnectWmsSessionFunction(receiver: MeetingController) :
    FunctionReference(1, receiver, MeetingController::class.java,
        "disconnectWMSSession", "disconnectWMSSession(Ljava/lang/String;)V", 0),
    Function1<String, Any?> {

    override fun invoke(subDomain: String): Unit =
        (receiver as MeetingController).disconnectWMSSession(subDomain)
}
