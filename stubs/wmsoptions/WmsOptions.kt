// Stand-in for the maker's messaging-socket (WMS) SDK: the name the meeting screens import.
package wmsoptions

typealias WmsConnectOptions = config.WmsConfig
