package com.belrobex.tv.host

import android.hardware.input.InputManager
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.InputDeviceBuilder

/**
 * The TV's remote, as the host plays it: an input device of the TV's own (not virtual) with a D-pad and no letter keys,
 * which the input manager lists (so a key event's InputDevice lookup finds it), and the D-pad keys it sends, from that
 * device with the D-pad as their source. Compose's text field moves focus on such keys only.
 */
object TvRemote {
    private const val DEVICE = 1

    /** Registers the remote with the input manager. */
    fun add() {
        val remote = InputDeviceBuilder.newBuilder().setId(DEVICE).setName("TV remote").setDescriptor("tv-remote")
            .setSources(InputDevice.SOURCE_KEYBOARD or InputDevice.SOURCE_DPAD)
            .setKeyboardType(InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC).build()
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager::class.java)).addInputDevice(remote)
    }

    /**
     * The remote's D-pad key event: [action] of key [code]. Robolectric's events answer getDevice with the device set on
     * them, not by its id: it is set to the one the input manager returns for that id.
     */
    fun key(action: Int, code: Int): KeyEvent {
        val now = SystemClock.uptimeMillis()
        return KeyEvent(now, now, action, code, 0, 0, DEVICE, 0, 0, InputDevice.SOURCE_DPAD)
            .also { shadowOf(it).setDevice(InputDevice.getDevice(DEVICE)) }
    }
}
