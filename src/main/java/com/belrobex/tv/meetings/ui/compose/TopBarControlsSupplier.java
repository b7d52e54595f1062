/*
 * No-argument supplier that either builds the top bar controls from a stored function or selects a
 * drawer body from a stored DrawerBodyType.
 */
package com.belrobex.tv.meetings.ui.compose;

import kotlin.jvm.functions.Function0;

public final class TopBarControlsSupplier implements Function0 {
    public final int classId;
    public final Object provider;

    public TopBarControlsSupplier(int n, Object object) {
        this.classId = n;
        this.provider = object;
    }

    @Override
    public final Object invoke() {
        int n = this.classId;
        // 0 casts provider to Function0 for buildTopBarControls; any other value casts it to
        // DrawerBodyType.
        if (n != 0) {
            return MeetingUiKt.selectDrawerBody((DrawerBodyType)this.provider);
        }
        return MeetingTopBarWithControlsKt.buildTopBarControls((Function0)this.provider);
    }
}
