/*
 * Stand-in for the WebRTC library's org.webrtc.EglBase: the shared EGL context that renderers and
 * capturers use. Nothing is drawn, so it holds no EGL objects, only whether it was released.
 */
package org.webrtc;

public interface EglBase {
    /** A handle on the context that renderers and texture helpers share. */
    interface Context {
    }

    static EglBase create() {
        return new EglBase() {
            private final Context context = new Context() {
            };
            private volatile boolean released;

            @Override
            public Context getEglBaseContext() {
                if (released) {
                    throw new IllegalStateException("EglBase has been released");
                }
                return context;
            }

            @Override
            public void detachCurrent() {
            }

            @Override
            public void release() {
                released = true;
            }
        };
    }

    Context getEglBaseContext();

    void detachCurrent();

    void release();
}
