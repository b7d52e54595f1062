/*
 * Keeps one process-wide LifecycleOwner for CameraX code; getLifecycleOwner returns null until
 * setLifecycleOwner is first called.
 */
package com.zoho.rtcp_core.connection

import androidx.lifecycle.LifecycleOwner

/*
*  Holds the LifecycleOwner used by the cameraX api
* */
object CameraXLifecycleOwnerManager {
    private var cameraXLifecycleOwner: LifecycleOwner? = null

    fun getLifecycleOwner(): LifecycleOwner? {
        return cameraXLifecycleOwner
    }

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        cameraXLifecycleOwner = lifecycleOwner
    }
}
