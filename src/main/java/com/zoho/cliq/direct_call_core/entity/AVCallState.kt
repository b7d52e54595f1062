/*
 * Lists the states of a direct call, each tied to a lowercase string form, and parses such strings
 * back into states, defaulting to IDLE.
 */
package com.zoho.cliq.direct_call_core.entity

/**
 * type is the string form that actualValueOf matches against.
 */
enum class AVCallState(val type: String) {

    IDLE("idle"),

    // Outgoing Call
    CALLING("calling"),
    RINGING("ringing"),

    // Incoming Call
    INCOMING_RINGING("incoming_ringing"),

    CONNECTING("connecting"),

    //After call Connecting Success
    CONNECTED("connected"),
    HOLD("hold"),

    DISCONNECTED("disconnected"),
    RE_CONNECTING("re_connecting"),
    INITIAL_RECONNECTION("initial_reconnection"),
    TRANSFERRING("transferring"),
    MIGRATING("migrating"),
    CONNECTED_OTHER_SESSION("connected_other_session"),

    ENDED("ended"),
    DECLINED("declined"),
    CANCELLED("cancelled"),
    MISSED("missed"),
    NO_RESPONSE("no_response"),
    MISSED_ON_BUSY("missed_on_busy"),
    FAILED("failed"),

    ;

    companion object {
        /**
         * Compares the string case-sensitively with each state's type; anything unmatched ends at
         * the IDLE fallback below, including "idle" itself or "Connected" with a capital.
         */
        fun actualValueOf(value: String): AVCallState {
            // Each state needs its own branch here, so a new constant added without one will parse
            // as IDLE.
            when (value) {
                CALLING.type -> return CALLING
                RINGING.type -> return RINGING
                INCOMING_RINGING.type -> return INCOMING_RINGING
                CONNECTING.type -> return CONNECTING
                CONNECTED.type -> return CONNECTED
                HOLD.type -> return HOLD
                DISCONNECTED.type -> return DISCONNECTED
                RE_CONNECTING.type -> return RE_CONNECTING
                INITIAL_RECONNECTION.type -> return INITIAL_RECONNECTION
                TRANSFERRING.type -> return TRANSFERRING
                MIGRATING.type -> return MIGRATING
                CONNECTED_OTHER_SESSION.type -> return CONNECTED_OTHER_SESSION
                ENDED.type -> return ENDED
                DECLINED.type -> return DECLINED
                CANCELLED.type -> return CANCELLED
                MISSED.type -> return MISSED
                NO_RESPONSE.type -> return NO_RESPONSE
                MISSED_ON_BUSY.type -> return MISSED_ON_BUSY
                FAILED.type -> return FAILED
            }
            // Reached only when no branch returned, so an unknown string never throws.
            return IDLE
        }
    }

}
