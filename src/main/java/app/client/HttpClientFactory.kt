/*
 * Builds HTTP clients on the first engine factory found in a fixed list of two containers, Android
 * then CIO. The factory is resolved once, when the object is first used, and any failure there
 * surfaces on that first use. createClient runs the caller's configuration block, creates the
 * engine from the resulting engine configuration, wraps both in a client, and closes the engine
 * once the client's job ends.
 */
package app.client

import kotlinx.coroutines.Job
import kotlinx.coroutines.Job.Key as JobKey
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.android.AndroidEngineContainer
import io.ktor.client.engine.cio.CIOEngineContainer
import io.ktor.util.InternalAPI
import java.util.ServiceConfigurationError

@OptIn(InternalAPI::class)
object HttpClientFactory {
    val engineFactory: EngineFactory =
        run {
            val iterator = try {
                listOf<EngineFactoryContainer>(AndroidEngineContainer(), CIOEngineContainer()).iterator()
            } catch (cause: Throwable) {
                // Rethrows a failure while building the container list as
                // ServiceConfigurationError, keeping the original cause.
                throw ServiceConfigurationError(cause.message, cause)
            }

            // The list is never empty, so the error below is thrown only when the first
            // container's factory() yields null.
            iterator.asSequence().firstOrNull()?.factory()
                ?: throw IllegalStateException(
                    "Failed to find HTTP client engine implementation: " +
                            "consider adding client engine dependency. See https://ktor.io/docs/http-client-engines.html"
                )
        }

    fun createClient(block: (HttpClientConfig) -> Unit): HttpClient {
        val hce = this.engineFactory
        val httpClientConfig = HttpClientConfig()
        // The configuration block must run before the engine is created, because the engine is
        // built from the config's pipeline.
        block.invoke(httpClientConfig)
        val engine: HttpClientEngine = hce.create(httpClientConfig.pipeline)
        val httpClient = HttpClient(engine, httpClientConfig)
        // Close the engine once the client's job completes
        val key = JobKey.INSTANCE
        (httpClient.coroutineContext.get(key)!! as Job).invokeOnCompletion(ActionBlock(1, engine))
        return httpClient
    }
}
