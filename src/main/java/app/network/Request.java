package app.network;

import io.ktor.util.Attributes;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.CoroutineContext;
import io.ktor.http.HttpMethod;
import io.ktor.client.request.HttpRequest;
import io.ktor.http.Url;

/**
 * Represents a client HTTP request.
 */
public interface Request extends HttpRequest, CoroutineScope {
    HttpMethod getMethod();

    Url getUrl();

    Attributes getAttributes();

    /**
     * Redeclared here so the request's CoroutineScope context is typed as CoroutineContext.
     */
    @Override
    CoroutineContext getCoroutineContext();
}
