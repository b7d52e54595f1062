package com.belrobex.tv.util;

import L9.a_2;

/**
 * $arity 0 calls resetMeetingLogProducer. Any other value returns Coil.getOkHttpClient().
 */
public final class DeferredProvider implements a_2 {
    // Selects which provider is invoked.
    public final int $arity;

    public DeferredProvider(int which) {
        $arity = which;
    }

    @Override
    public final Object invoke() {
        switch ($arity) {
            case 0:
                return LoggerKt$logsFlow$1.resetMeetingLogProducer();
            default:
                return Coil.getOkHttpClient();
        }
    }
}
