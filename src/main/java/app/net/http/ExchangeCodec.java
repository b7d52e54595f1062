package app.net.http;

import bytestream.BodySink;
import bytestream.BodySource;

import httpcore.HeaderList;
import httpcore.LocalizedStrings;
import httpcore.RequestMessage;
import httpcore.ResponseBuilder;

import java.io.IOException;
import java.net.ProtocolException;

/**
 * Only createRequestBody, readResponseHeaders and writeRequestHeaders declare checked exceptions.
 * The other methods must not throw them.
 */
public interface ExchangeCodec {
    void cancel();

    void finishRequest() ;

    ExchangeFinder getExchangeFinder();

    BodySink createRequestBody(RequestMessage request, long contentLength) throws ProtocolException ;

    void flushRequest() ;

    ResponseBuilder readResponseHeaders(boolean expectContinue) throws IOException;

    long reportedContentLength(LocalizedStrings response) ;

    BodySource openResponseBody(LocalizedStrings response) ;

    HeaderList getTrailers() ;

    void writeRequestHeaders(RequestMessage request) throws IOException;
}
