package app.camera3;

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk;

import quirks.QueryLambda;

public final class ExtraCroppingHolder {

    /**
     * Every variant performs the same quirk lookup, so the argument doesn't affect the result.
     */
    public ExtraCroppingHolder(int variant) {
        switch (variant) {
            case 1: {
                ExtraCroppingQuirk extraCroppingQuirk = (ExtraCroppingQuirk) QueryLambda.quirks.get(ExtraCroppingQuirk.class);
                this.extraCroppingQuirk = extraCroppingQuirk;
                return;
            }
            default: {
                ExtraCroppingQuirk extraCroppingQuirk = (ExtraCroppingQuirk) QueryLambda.quirks.get(ExtraCroppingQuirk.class);
                this.extraCroppingQuirk = extraCroppingQuirk;
                return;
            }
        }
    }

    /**
     * Read once at construction; later changes to the quirk registry aren't seen by this instance.
     */
    public final ExtraCroppingQuirk extraCroppingQuirk;
}
