/*
 * Reads method, URL, body, attributes and headers from an HttpRequestData once, in the
 * constructor, and serves them through the Request getters. The call it was built for stays the
 * source: getCall returns it, and getCoroutineContext reads that call's context, so the request
 * runs in the call's scope.
 */
package app.network;

import io.ktor.util.Attributes;
import io.ktor.client.call.HttpClientCall;
import kotlin.coroutines.CoroutineContext;
import io.ktor.client.request.HttpRequestData;
import io.ktor.http.HttpMethod;
import io.ktor.http.Url;
import io.ktor.http.content.OutgoingContent;
import io.ktor.http.Headers;

/**
 * Request whose data is taken from a {@link HttpRequestData} and whose context is the source's.
 */
public final class RequestWrapper implements Request {
    public final HttpClientCall source;
    public final HttpMethod method;
    public final Url url;
    public final OutgoingContent body;
    public final Attributes attributes;
    public final Headers headers;

    /**
     * Each value is read from builder only here, and the getters return these stored references.
     */
    public RequestWrapper(HttpClientCall source, HttpRequestData builder) {
        this.source = source;
        this.method = builder.getMethod();
        this.url = builder.getUrl();
        this.body = builder.getBody();
        this.attributes = builder.getAttributes();
        this.headers = builder.getHeaders();
    }

    @Override
    public HttpMethod getMethod() {
        return this.method;
    }

    @Override
    public Url getUrl() {
        return this.url;
    }

    @Override
    public OutgoingContent getContent() {
        return this.body;
    }

    @Override
    public Attributes getAttributes() {
        return this.attributes;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // The context is not stored; it is fetched from the source call on every invocation, so it
        // always matches that call's current context.
        return this.source.getCoroutineContext();
    }

    @Override
    public HttpClientCall getCall() {
        return this.source;
    }

    @Override
    public Headers getHeaders() {
        return this.headers;
    }
}
