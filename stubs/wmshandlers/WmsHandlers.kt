// Stand-in for the maker's messaging-socket (WMS) SDK: the names the direct-call SDK imports.
package wmshandlers

typealias NetworkListener2 = listener.NetworkListener2
typealias ClearStatsLambda = listener.NetworkMessageListener
