// Stand-in for the maker's messaging-socket (WMS) SDK: the name the direct-call SDK imports.
package wmsmanager

typealias WebSocketManager = registry.WmsConnectionRegistry
