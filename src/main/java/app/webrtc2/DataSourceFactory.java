/*
 * Builds a session from a stream name, two boolean options, a video format and a signer config. It
 * packs them into a SessionRequest and passes it to execute, the one method implementers must
 * supply; the static helper fills in defaults from flag bits.
 */
package app.webrtc2;

import app.camera.pipeline.VideoFormat;

import app.callback.ContentTypeException;

import crypto.sign.SignerConfig;

import kotlin.coroutines.Continuation;

public interface DataSourceFactory {

    SessionDefaults DEFAULT_CLIENT = SessionDefaults.DEFAULT;

    // Flag bits 0x2 and 0x4 turn the options off; 0x10 and 0x20 replace the format and signer with defaults.
    static Object createSessionWithDefaults(DataSourceFactory factory, String stream, VideoFormat request,
                                            SignerConfig collection, Continuation completion, int flags) throws ContentTypeException {
        // For example flags 0x14 give option true, cache false, a new VideoFormat(1080, 15) in
        // place of request, and the given signer config.
        return factory.createSession(stream, (flags & 2) == 0, (flags & 4) == 0,
                (flags & 0x10) != 0 ? new VideoFormat(1080, 15) : request,
                (flags & 0x20) != 0 ? new SignerConfig(28) : collection, completion);
    }

    default Object createSession(String stream, boolean option, boolean cache,
                                 VideoFormat request, SignerConfig collection, Continuation completion) throws ContentTypeException {

        // SessionRequest takes its arguments in a different order from this method: option,
        // stream, cache, signer config, format.
        return execute(new SessionRequest(
                option, stream, cache, collection,
                request), completion);
    }

    Object execute(SessionRequest request, Continuation completion) throws ContentTypeException;

}
