package app.meetings;

import kotlin.jvm.functions.Function1;

/**
 * Usable wherever a one-argument Kotlin function value is expected.
 */
public final class CallStateSource implements Function1 {
    // The polling loop holds it without calling it; a call returns Unit.
    @Override
    public Object invoke(Object value) {
        return kotlin.Unit.INSTANCE;
    }
}
