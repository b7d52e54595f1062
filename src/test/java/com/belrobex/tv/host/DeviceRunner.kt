package com.belrobex.tv.host

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric as a device starts the app: the manifest's content providers (androidx.startup's, which starts
 * ProcessLifecycleOwner) are created before the application's onCreate. Robolectric does this with its own
 * install step, which it leaves off unless asked; this runner asks for it while the test's application is made.
 */
class DeviceRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        val install = environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
        install(environment, true)
        // The sandbox's environment serves other test classes too; the choice is taken when the application is made.
        try { super.beforeTest(sandbox, method, bootstrappedMethod) } finally { install(environment, false) }
    }
}
