/*
 * Request lifecycle callbacks; the dispatcher passes true to onComplete only on success.
 */
package app.messaging;

public interface ResponseListener {
    void onBeforeSend(Request request);

    void onComplete(Result2 result2, boolean z);

    void onFailure(RemoteError remoteError);

    void onProgress(Result2 result2);

    void onSuccess(Result2 result2);

    void onTimeOut(Request request);
}
