// Stand-in for the maker's messaging-socket (WMS) SDK: the names the meetings screens import.
package wms

typealias NetworkListener2 = listener.NetworkListener2
typealias MessageListener = listener.NetworkMessageListener
