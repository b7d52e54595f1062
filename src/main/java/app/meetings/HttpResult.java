/*
 * Pairs a response body, an error wrapper, a status code and headers, and works out success from
 * the code and the body's type.
 */
package app.meetings;

import java.util.Map;

public final class HttpResult {
    public static final WebRtcLogger Companion = new WebRtcLogger();
    public final Object body;
    public final ResponseWrapper error;
    public final int code;
    public final Map headers;

    public HttpResult(Object obj, ResponseWrapper responseWrapper, int i, Map map) {
        this.body = obj;
        this.error = responseWrapper;
        this.code = i;
        this.headers = map;
    }

    public final boolean isSuccess() {
        int i = this.code;
        // Code 204 with a ResponseWrapper body is not a success, while code 200 with any other
        // body, including null, is.
        return 200 <= i && i < 300 && !(this.body instanceof ResponseWrapper);
    }

    /** The same check under the name the meetings client reads it by. */
    public final boolean isSuccessful() {
        return isSuccess();
    }

    @Override
    public final String toString() {
        boolean success = isSuccess();
        int i = this.code;
        // Failures print the error, not the body.
        return success ? "Success(" + i + "): " + this.body : "Failure(" + i + "): " + this.error;
    }
}
