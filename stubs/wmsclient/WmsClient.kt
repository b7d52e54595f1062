// Stand-in for the maker's messaging-socket (WMS) SDK: the name the meeting screens import.
package wmsclient

typealias WmsClient = registry.WmsConnectionRegistry
