package com.belrobex.tv

import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.data.datasource.local.database.BelrobexTvDatabase
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

/**
 * Test support: Robolectric makes a new application for each test in one JVM, while the app's process-wide
 * singletons (the common component with its sign-in service, the repository, the databases) outlive it. A test
 * that signs in drops them when it ends, so that the next test's application builds its own. The socket handler,
 * which takes the component's authenticator when first used, is set up before a component goes: a token renewal
 * still running uses it later, and its failed set-up would cancel the application's scope in every later test.
 */
fun dropAppSingletons() {
    val component = CommonComponentProvider::class.java.getDeclaredField("commonComponentInstance").apply { isAccessible = true }
    if (component.get(null) != null) BelrobexWebSocketConnectionHandler.authenticator
    runCatching { CommonComponentProvider.commonComponent.getZAuthenticatorApi().cancelAuthServiceScope() }
    component.set(null, null)
    TvRepository.clearInstance()
    BelrobexTvDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.run {
        (get(null) as BelrobexTvDatabase?)?.close()
        set(null, null)
    }
    app.stats.DatabaseHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.run {
        (get(null) as app.stats.DatabaseHolder?)?.database?.close()
        set(null, null)
    }
}
