/*
 * Wraps a MeetingController as a nine-argument callable that hands every argument, in the same
 * order, to registerWMSSession, so registration can be passed around as a function value.
 */
package com.belrobex.tv.meetings.data

import kotlin.jvm.internal.FunctionReference

internal class RegisterWmsSessionFunction(receiver: MeetingController) :
    FunctionReference(9, receiver, MeetingController::class.java,
        "registerWMSSession", "registerWMSSession(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/util/HashMap;Lkotlin/jvm/functions/Function2;Lkotlin/jvm/functions/Function2;)V", 0),
    Function9<String, String, String, String, Int, String, HashMap<String, String>, Function2<String, String, Unit>, Function2<String, Int, Unit>, Any?> {

    /**
     * Both callbacks are passed on as they are: onConnect takes two strings, and onWMSMessage
     * takes a string and an int.
     */
    override fun invoke(
        subDomain: String,
        appName: String,
        domain: String,
        userToken: String,
        port: Int,
        url: String,
        map: HashMap<String, String>,
        onConnect: Function2<String, String, Unit>,
        onWMSMessage: Function2<String, Int, Unit>
    ): Unit = (receiver as MeetingController).registerWMSSession(
        subDomain, appName, domain, userToken, port, url, map, onConnect, onWMSMessage)
}
