package app.webrtc2;

import futures.ValueFuture;

/**
 * Both modes block on future.get() and discard the result.
 */
public final class FutureGetTask implements Runnable {
    public final int mode;
    public final ValueFuture future;

    public FutureGetTask(ValueFuture future, int mode) {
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
