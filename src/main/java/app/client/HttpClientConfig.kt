/*
 * Collects client configuration before a client is built: per-plugin configuration blocks and
 * installers keyed by plugin key, an engine configuration block, and two flags. Calling install
 * repeatedly for one plugin chains its configuration blocks but registers a single installer for
 * it.
 */
package app.client

import java.util.LinkedHashMap
import io.ktor.util.PlatformUtils

class HttpClientConfig {
    val installers: LinkedHashMap<Any?, Any?> = LinkedHashMap()

    val interceptors: LinkedHashMap<Any?, Any?> = LinkedHashMap()

    val pluginConfigs: LinkedHashMap<Any?, Any?> = LinkedHashMap()

    /**
     * Passed to the engine factory when HttpClientFactory creates the engine.
     */
    val pipeline: EngineConfigBlock = EngineConfigBlock(1)

    var checkResponses: Boolean = true
    var sendDefaults: Boolean = true

    init {
        val flags = PlatformUtils.flags
    }

    fun install(plugin: HttpPlugin, configure: (Any?) -> Any?) {
        val key = plugin.key

        // Null on the first install of this plugin.
        val configure1 = interceptors[key] as ((Any?) -> Any?)?

        // Chain the new configuration after any earlier one for the same plugin
        interceptors[plugin.key] = ContextElement(configure1, configure, 0)

        // A repeated install keeps the first installer; only the configuration chain grows.
        if (installers.containsKey(plugin.key)) return
        installers[plugin.key] = ActionBlock(0, plugin)
    }
}
