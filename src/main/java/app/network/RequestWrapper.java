package app.network;

import app.attributes.Attributes;
import app.call.ApiEndpoint;
import app.coroutines.context.CoroutineContextBase;
import app.http.BrushType;
import app.http.HttpMethod;
import app.http.HttpUrl;
import app.http.RequestBody;

/**
 * Request whose data is taken from a {@link RequestBuilder} and whose context is the source's.
 */
public final class RequestWrapper implements Request {
    public final ApiEndpoint source;
    public final HttpMethod method;
    public final HttpUrl url;
    public final RequestBody body;
    public final Attributes attributes;

    /**
     * Takes the builder's field references now. Reassigning the builder's fields afterwards does
     * not change this request.
     */
    public RequestWrapper(ApiEndpoint source, RequestBuilder builder) {
        this.source = source;
        this.method = builder.method;
        this.url = builder.url;
        this.body = builder.body;
        this.attributes = builder.attributes;
    }

    @Override
    public HttpMethod getMethod() {
        return this.method;
    }

    @Override
    public HttpUrl getUrl() {
        return this.url;
    }

    @Override
    public BrushType getBody() {
        return this.body;
    }

    @Override
    public Attributes getAttributes() {
        return this.attributes;
    }

    /**
     * The context is read from source on every call rather than stored, so it always follows the
     * source.
     */
    @Override
    public CoroutineContextBase getContext() {
        return this.source.getContext();
    }
}
