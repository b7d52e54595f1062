/*
 * Zero-argument action that wraps the captured timestamp in a new TimeValue on each call, passes
 * it to the callback and returns Unit.
 */
package components;

import functions.Callback;
import functions.Invocable;
import values.TimeValue;

public final class TimedActionLambda implements Invocable {
    public final Callback callback;
    public final long timestamp;

    public TimedActionLambda(long timestamp, Callback callback) {
        this.callback = callback;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke() {
        callback.invoke(new TimeValue(timestamp));
        return core.Unit.INSTANCE;
    }
}
