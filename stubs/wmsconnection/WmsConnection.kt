// Stand-in for the maker's messaging-socket (WMS) SDK: the name the meeting screens import.
package wmsconnection

typealias WmsConnection = connection.WmsConnection
