package com.zoho.cliq.direct_call_core

interface CallDelightDatabase: k7.d_2 {
    fun getCallQueries(): app.call.model.CallQueries

    fun getCallParticipantQueries(): model.CallParticipantQueries

    companion object {
        /**
         * Delegates to directcallclient.newInstance with this interface's class, then the driver
         * and both adapters, in that order.
         */
        operator fun invoke(
            driver: m7.d_2,
            CallAdapter: app.call.model.CallAdapter,
            CallParticipantAdapter: app.call.model.CallParticipantAdapter,
        ): com.zoho.cliq.direct_call_core.CallDelightDatabase =
            com.zoho.cliq.direct_call_core.directcallclient.newInstance(
            CallDelightDatabase::class,
            driver,
            CallAdapter,
            CallParticipantAdapter,
        )

        /**
         * Being a getter, this looks the schema up again on every access.
         */
        val Schema: m7.c_2
            get() = com.zoho.cliq.direct_call_core.directcallclient.getSchema(
                CallDelightDatabase::class
            )
    }
}
