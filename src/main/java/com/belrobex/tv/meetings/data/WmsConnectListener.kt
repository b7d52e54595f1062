/*
 * Gives a WMS network connection its domain, sub-domain and request headers, and reports a
 * successful connect through the onConnect callback with the port and token.
 */
package com.belrobex.tv.meetings.data

import java.util.Hashtable
import wms.NetworkListener2

class WmsConnectListener (

    private val wmsSubDomain: String,
    private val headers: HashMap<String, String>,
    private val wmsDomain: String,
    private val onConnect: Function2<String, String, Unit>,

    ) : NetworkListener2() {

    override fun getDomain(): String? = wmsDomain

    /**
     * Returns null, not an empty map, when no headers were given; otherwise it returns a new copy,
     * so edits to the result leave the stored headers unchanged.
     */
    override fun getRequestConnectionHeaders(): HashMap<String, String>? {
        return if(headers.isEmpty()) null else {
            val map = HashMap<String, String>()
            headers.forEach{
                map[it.key] = it.value
            }
            map
        }
    }

    override fun getSubDomain(): String = wmsSubDomain

    override fun onBeforeconnect() {}

    override fun onReconnect(hashtable: Hashtable<*, *>?) {}

    override fun onNetworkUp(hashtable: Hashtable<*, *>?) {}

    override fun onDisconnect(z: Boolean) {}

    override fun onOpen() {}

    override fun onConnect(domain: String?, subDomain: String?, token: String?, port: String?,
        actualToken: String?, hashtable: Hashtable<*, *>?) {
        // A null port or token becomes an empty string, since the callback takes non-null strings.
        onConnect.invoke(port ?: "", token ?: "")
    }

    override fun onLog(str: String?) {}

}
