/*
 * Adapts a three-argument callback to one of two content functions, passing the captured owner
 * first and then the scope, the N0.l value and the unboxed integer it receives.
 */
package com.belrobex.tv.meetings.ui.compose;

import N0.Y0_2;

public final class ComposableTripleLambda implements L9.h_2 {
    public final int kind;
    public final Object owner;

    public ComposableTripleLambda(int i2, Object obj) {
        this.kind = i2;
        this.owner = obj;
    }

    @Override // L9.h_2
    public final Object invoke(Object object, Object object2, Object object3) {
        // Kind 0 expects owner to be a Y0_2 and any other kind an L9.a_2; a null third argument
        // throws NullPointerException on unboxing.
        switch (this.kind) {
            case 0:
                return BodyTypeInternalAudioVideoKt.boxWithConstraintsContent((Y0_2) this.owner, (t0.u_2) object, (N0.l) object2, ((Integer) object3).intValue());
            default:
                return ScreenShareScreenWithActiveSpeakersKt.screenSharePlayerItem((L9.a_2) this.owner, (t0.u_2) object, (N0.l) object2, ((Integer) object3).intValue());
        }
    }
}
