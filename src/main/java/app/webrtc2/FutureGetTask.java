/*
 * Runnable that calls get on the wrapped Supplier and discards the result; every mode value takes
 * that same action.
 */
package app.webrtc2;

import java.util.function.Supplier;

public final class FutureGetTask implements Runnable {
    public final int mode;
    public final Supplier future;

    public FutureGetTask(Supplier future, int mode) {
        this.mode = mode;
        this.future = future;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                future.get();
                return;
            default:
                future.get();
                return;
        }
    }

}
