package app.zennonix.device

import com.zoho.apptics.core.AppticsDB

/** Database block that loads the newest device info row. */
fun DeviceInfoLatestRefresh(): suspend (AppticsDB) -> Any? = { db ->
    db.c().getLatest()
}
