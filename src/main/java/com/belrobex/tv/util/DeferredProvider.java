package com.belrobex.tv.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * $arity 0 resets the meeting log producer. Any other value returns Coil.getOkHttpClient().
 */
public final class DeferredProvider implements Function0 {
    // Selects which provider is invoked.
    public final int $arity;

    public DeferredProvider(int which) {
        $arity = which;
    }

    @Override
    public final Object invoke() {
        switch ($arity) {
            case 0:
                LoggerKt.setMeetingLogProducer(null);
                return Unit.INSTANCE;
            default:
                return Coil.getOkHttpClient();
        }
    }
}
