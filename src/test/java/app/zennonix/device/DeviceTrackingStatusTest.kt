/*
 * Checks that asking for status 4 at max level 0, with 1 already stored and not dirty, counts as
 * no change. The stored status stays 1 and the dirty flag stays false.
 */
package app.zennonix.device

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.stats.DatabaseHolder
import app.stats.ZennonixInstance
import app.stats.ZennonixUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The stored tracking status: at level 0 the statuses 4 to 6 are kept as 1 to 3. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceTrackingStatusTest {
    @Test
    fun levelZeroStatusThatMapsToTheStoredOneIsNoChange() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val preferences = ZennonixUtils.preferences(app)
        // commit writes before returning, so the settings below read these seeded values.
        preferences.edit().putInt("deviceTrackingStatus", 1).putBoolean("isTrackingStatusDirty", false).commit()
        val settings = DeviceTrackingStatus(app, preferences, DatabaseHolder.getInstance(app))
        // maxLevel is shared process-wide, so the finally puts it back to 1 even if
        // setTrackingStatus throws.
        ZennonixInstance.maxLevel = 0
        try {
            settings.setTrackingStatus(4)
        } finally {
            ZennonixInstance.maxLevel = 1
        }
        assertEquals(1, settings.getDeviceTrackingStatus())
        // The default of true means a missing key would also fail this check.
        assertFalse(preferences.getBoolean("isTrackingStatusDirty", true))
    }
}
