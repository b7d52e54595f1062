/*
 * Runs one of two background loops chosen by the constructor: for a request channel it drains
 * queued response tables while the channel's state is 1, and for a decoder it invokes that
 * decoder's own loop. Each channel reply is matched by its eid to a pending request, and its rs
 * status chooses failure, progress or final success. Finished requests leave the requests map and
 * are queued for removal from the timeout listener.
 */
package app.messaging;

import android.util.Log;

import app.util2.JsonUtils;
import app.util2.TimeOutListener;

import com.google.android.exoplayer2.decoder.SimpleDecoder;

import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

public final class DispatchThread extends Thread {
    public final int kind;
    public final Object source;

    public DispatchThread(RequestChannel channel) {
        this.source = channel;
        this.kind = 0;
    }

    public DispatchThread(SimpleDecoder simpleDecoder) {
        super("ExoPlayer:SimpleDecoder");
        this.kind = 1;
        this.source = simpleDecoder;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Exceptions from one table are logged and the loop goes on to the next.
                while (((RequestChannel) this.source).state == 1) {
                    try {
                        Hashtable hashtable = (Hashtable) ((RequestChannel) this.source).responses.take();
                        handleResponse(hashtable);
                        hashtable.clear();
                    } catch (Exception exception) {
                        Log.e("DispatchThread", "Failed to handle response", exception);
                    }
                }
                return;
            default:
                // The decoder's loop is private to the library class.
                try {
                    java.lang.reflect.Method loop = SimpleDecoder.class.getDeclaredMethod("run");
                    loop.setAccessible(true);
                    loop.invoke(this.source);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
        }
    }

    public void handleResponse(Hashtable hashtable) {
        TimeOutListener timeOutListener = ((RequestChannel) this.source).timeOutListener;
        ConcurrentHashMap concurrentHashMap = ((RequestChannel) this.source).requests;
        String string = (String) hashtable.get("eid");
        if (string == null) {
            // messages without an id are not replies to a pending request
            ((RequestChannel) this.source).handler.handleMessage(hashtable);
            return;
        }
        // Status is parsed from its string form, so a missing rs key throws NumberFormatException
        // before any listener call.
        int parseInt = Integer.parseInt("" + hashtable.get("rs"));
        Request request = (Request) concurrentHashMap.get(string);
        ResponseListener responseListener = request.listener;
        int type = request.type;
        if (responseListener != null) {
            try {
                // A negative status ends the request as failed: onFailure gets the err table, then
                // onComplete reports no result.
                if (parseInt < 0) {
                    Hashtable hashtable2 = (Hashtable) hashtable.get("err");
                    responseListener.onFailure(new RemoteError(hashtable2));
                    responseListener.onComplete(null, false);
                    timeOutListener.enqueueRemoval(request);
                    concurrentHashMap.remove(string);
                    return;
                }
                Result2 result = request.result;
                // A new result is built for the first reply and for each reply to a non-streaming
                // request.
                if (result == null || !result.streaming) {
                    if (type == 1 || type == 2) {
                        Hashtable hashtable3 = (Hashtable) hashtable.get("res");
                        // Only type 2 with a d string becomes a text-chunk stream; other type 1
                        // and 2 replies wrap the whole res value.
                        if (hashtable3.containsKey("d") && request.type == 2) {
                            String str = (String) hashtable3.get("d");
                            result = new Result2();
                            result.streaming = request.type == 2;
                            if (result.streaming) {
                                // An empty first chunk leaves text, all and now null; a trailing
                                // comma is dropped before the chunk is parsed.
                                if (str.length() > 0) {
                                    if (str.endsWith(",")) {
                                        str = str.substring(0, str.length() - 1);
                                    }
                                    result.text = str;
                                    result.all = JsonUtils.parseJson(str);
                                    result.now = str;
                                }
                            } else {
                                result.now = str;
                            }
                        } else {
                            result = new Result2(hashtable.get("res"), false);
                        }
                    } else {
                        // Other types wrap res directly, streaming item by item only for type 4.
                        result = new Result2(hashtable.get("res"), type == 4);
                    }
                    System.currentTimeMillis();
                    request.result = result;
                } else if (type == 2) {
                    Hashtable hashtable4 = (Hashtable) hashtable.get("res");
                    if (hashtable4.containsKey("d")) {
                        result.appendChunk((String) hashtable4.get("d"));
                    }
                } else {
                    result.appendItem(hashtable.get("res"));
                }
                // Status 3 reports progress and keeps the request open; status 4 completes it;
                // other non-negative values only update the stored result.
                if (parseInt == 3) {
                    responseListener.onProgress(result);
                } else if (parseInt == 4) {
                    responseListener.onSuccess(result);
                    responseListener.onComplete(result, true);
                    timeOutListener.enqueueRemoval(request);
                    concurrentHashMap.remove(string);
                }
            } catch (Exception e) {
                Log.e("DispatchThread", "Failed to handle reply for request " + string, e);
                timeOutListener.enqueueRemoval(request);
                concurrentHashMap.remove(string);
                responseListener.onComplete(null, false);
            }
        }
    }
}
