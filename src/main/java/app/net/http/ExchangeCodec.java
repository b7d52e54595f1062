/*
 * Declares the steps of one HTTP exchange in okhttp types: writing request headers, creating a
 * body sink for a given content length, and flushing and finishing the request. It then covers
 * reading response headers, the reported content length, a body source and trailers, plus cancel
 * and access to the ExchangeFinder.
 */
package app.net.http;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import okio.Sink;
import okio.Source;

import java.io.IOException;
import java.net.ProtocolException;

public interface ExchangeCodec {
    void cancel();

    void finishRequest() ;

    ExchangeFinder getExchangeFinder();

    Sink createRequestBody(Request request, long contentLength) throws ProtocolException ;

    void flushRequest() ;

    Response.Builder readResponseHeaders(boolean expectContinue) throws IOException;

    long reportedContentLength(Response response) ;

    Source openResponseBody(Response response) ;

    Headers getTrailers() ;

    void writeRequestHeaders(Request request) throws IOException;
}
