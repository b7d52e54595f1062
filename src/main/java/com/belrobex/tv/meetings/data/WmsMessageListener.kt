/*
 * Turns Hashtable message payloads into a string through HttpDataWrapper and passes it, with the
 * topic type, to onWMSMessage; any other message is ignored.
 */
package com.belrobex.tv.meetings.data

import com.belrobex.tv.util.HttpDataWrapper
import java.util.Hashtable
import wms.MessageListener

class WmsMessageListener(private val onWMSMessage: Function2<String, Int, Unit>) :
    MessageListener() {

    override fun onMessage(topicType: Int?, obj: Any?) {
        if (obj is Hashtable<*, *>) {
            val data = HttpDataWrapper.getString(obj)
            topicType?.let { onWMSMessage.invoke(data!!, it) }
        }
    }
}
