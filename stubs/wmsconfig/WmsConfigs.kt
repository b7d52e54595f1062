// Stand-in for the maker's messaging-socket (WMS) SDK: the names the direct-call SDK and meeting screens import.
package wmsconfig

import app.util2.TransportType

typealias ConnectionConfig = config.WmsConfig

object WmsConnectionMode {
    @JvmField
    val DEFAULT: TransportType = TransportType.CONTROL
}
