package app.zennonix.device

import com.zoho.apptics.core.AppticsDB

/** Database block that loads the device info row with the given row id. */
fun DeviceInfoByIdFetch(rowId: Int): suspend (AppticsDB) -> Any? = { db ->
    db.c().getByRowId(rowId)
}
