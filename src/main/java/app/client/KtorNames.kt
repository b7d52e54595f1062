package app.client

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.HttpClientEngineContainer
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.util.PlatformUtils
import kotlinx.coroutines.Job

// The names the client bootstrap (HttpClientConfig, HttpClientFactory, ActionBlock) gives Ktor's types.
typealias HttpPlugin = HttpClientPlugin<*, *>
typealias EngineFactory = HttpClientEngineFactory<*>
typealias EngineFactoryContainer = HttpClientEngineContainer

val PlatformUtils.flags: Boolean get() = PlatformUtils.IS_DEVELOPMENT_MODE
val Job.Key.INSTANCE: Job.Key get() = this
fun HttpClientEngineContainer.factory(): HttpClientEngineFactory<*> = factory

/**
 * A Ktor client on [engine] with the settings and plugins [config] recorded; each plugin gets its
 * chained configuration.
 */
@Suppress("UNCHECKED_CAST")
fun HttpClient(engine: HttpClientEngine, config: HttpClientConfig): io.ktor.client.HttpClient =
    io.ktor.client.HttpClient(engine) {
        followRedirects = config.sendDefaults
        useDefaultTransformers = config.checkResponses
        for (installer in config.installers.values) {
            val plugin = (installer as ActionBlock).target as HttpPlugin
            install(plugin, config.interceptors[plugin.key] as (Any?) -> Unit)
        }
    }

/** An engine configuration block; kind 1, the default, leaves the engine's settings as they are. */
class EngineConfigBlock(val kind: Int) : (Any?) -> Unit {
    override fun invoke(config: Any?) {}
}

/** One plugin's configuration chain: the earlier installs' configuration runs first, then this one. */
class ContextElement(val previous: ((Any?) -> Any?)?, val configure: (Any?) -> Any?, val kind: Int) : (Any?) -> Unit {
    override fun invoke(config: Any?) {
        previous?.invoke(config)
        configure(config)
    }
}
