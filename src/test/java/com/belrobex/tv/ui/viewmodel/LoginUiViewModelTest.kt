/*
 * Runs LoginUiViewModel's device-code countdown in real time, with Main replaced by an unconfined
 * test dispatcher, and records which authenticator methods it calls. The authenticator is a
 * dynamic proxy that logs each method's name and returns false for primitive boolean methods and
 * null for any other method. This lets the view model's reaction to an expiry be read from the
 * log.
 */
package com.belrobex.tv.ui.viewmodel

import com.belrobex.tv.authentication.ZAuthenticatorApi
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The sign-in screen's device-code countdown: its text, and what an expired code leads to. */
@OptIn(ExperimentalCoroutinesApi::class)
class LoginUiViewModelTest {
    /**
     * Coroutines the view model starts on Main begin at once on the calling thread.
     */
    @Before
    fun main() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun reset() = Dispatchers.resetMain()

    private fun viewModel(calls: MutableList<String>, expiries: Int = 0) = LoginUiViewModel().apply {
        authenticator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ZAuthenticatorApi::class.java)) { _, m, _ ->
            calls += m.name; if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as ZAuthenticatorApi
        // Sets the renewal count as if the code had already expired that many times.
        deviceCodeGenerationCount.value = expiries
    }

    /**
     * Polls every 50 ms until done or until time runs out; it never fails by itself, and the
     * asserts that follow do.
     */
    private fun waitFor(ms: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(50)
    }

    @Test
    fun countdownShowsMinutesAndSecondsThenRenewsTheCodeTwiceAndGivesUpOnTheThird() {
        val long = viewModel(mutableListOf())
        // 125 000 ms is 125 seconds, shown as 02:05.
        long.showDeviceId("AB12CD34", "data:image/png;base64,QR", 125_000)
        waitFor(2_000) { long.expiryIn.value != "00:00" }
        assertEquals("AB12CD34", long.deviceCode.value)
        assertEquals("QR", long.qrCode.value)
        assertEquals("02:05", long.expiryIn.value)

        val tooShort = viewModel(mutableListOf())
        tooShort.showDeviceId("EF", "QR", 9_000)
        val first = mutableListOf<String>()
        val firstExpiry = viewModel(first).apply { showDeviceId("GH", "QR", 10_000) }
        val third = mutableListOf<String>()
        // With two renewals already counted, this expiry is the third, so the log should hold
        // cancelAuthServiceScope instead of a renewal.
        val thirdExpiry = viewModel(third, expiries = 2).apply { showDeviceId("IJ", "QR", 10_000) }
        waitFor(1_000) { firstExpiry.expiryIn.value == "00:10" }
        assertEquals("00:10", firstExpiry.expiryIn.value)
        // Waits for both ten-second codes to expire: the first moves its count from 0 to 1, the
        // third from 2 to 3.
        waitFor(15_000) { firstExpiry.deviceCodeGenerationCount.value == 1 && thirdExpiry.deviceCodeGenerationCount.value == 3 }

        // An expiry below the limit renews the code through a single doAuthStartFunctions call and
        // leaves deviceCodeLoader true.
        assertEquals(listOf("doAuthStartFunctions"), first.toList())
        assertEquals(1, firstExpiry.deviceCodeGenerationCount.value)
        assertEquals("00:00", firstExpiry.expiryIn.value)
        assertTrue(firstExpiry.deviceCodeLoader.value)
        assertEquals(listOf("cancelAuthServiceScope"), third.toList())
        // A code that lives under ten seconds gets no countdown at all.
        assertEquals("00:00", tooShort.expiryIn.value)
        assertEquals(0, tooShort.deviceCodeGenerationCount.value)
    }

    @Test
    fun aCodeOfTenMinutesOrMoreCountsDownWithTwoMinuteDigits() {
        val viewModel = viewModel(mutableListOf())
        // 900 000 ms is fifteen minutes, shown as 15:00.
        viewModel.showDeviceId("KL", "QR", 900_000)
        waitFor(2_000) { viewModel.expiryIn.value != "00:00" }
        assertEquals("15:00", viewModel.expiryIn.value)
    }
}
