package app.network;

import app.attributes.Attributes;
import app.coroutines.CoroutineScope;
import app.coroutines.context.CoroutineContextBase;
import app.http.HttpMethod;
import app.http.HttpRequest;
import app.http.HttpUrl;

/**
 * Represents a client HTTP request.
 */
public interface Request extends HttpRequest, CoroutineScope {
    HttpMethod getMethod();

    HttpUrl getUrl();

    Attributes getAttributes();

    /**
     * Redeclared here so the request's CoroutineScope context is typed as CoroutineContextBase.
     */
    @Override
    CoroutineContextBase getContext();
}
