/*
 * Casts its one argument to Float and passes it to RecordedPlayerSeekBarKt.onSeekValueChanged,
 * returning that result.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.components;

import L9.e_2;

public final class SeekBarValueChangeLambda implements e_2 {
    @Override
    public final Object invoke(Object value) {
        return RecordedPlayerSeekBarKt.onSeekValueChanged((Float) value);
    }
}
