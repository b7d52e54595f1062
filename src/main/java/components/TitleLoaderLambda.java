/*
 * Restart callback carrying a title and an icon resource id. The three-int constructor sets mode
 * 0, which draws CollectionUtils.titleIcon with fixed flags 1 and returns Unit. The two-int
 * constructor sets mode 1, which returns the result of TitleLoaderKt.titleLoaderRestart with the
 * invoke int forwarded.
 */
package components;

import app.media2.CollectionUtils;
import functions.Function2;
import runtime.ComposeScope;
import com.belrobex.tv.ui.compose.component.TitleLoaderKt;

public final class TitleLoaderLambda implements Function2 {
    public final int mode;
    public final int titleResource;
    public final int iconResource;

    public TitleLoaderLambda(int titleResource, int iconResource, int unusedFlag) {
        this.mode = 0;
        this.titleResource = titleResource;
        this.iconResource = iconResource;
    }

    public TitleLoaderLambda(int titleResource, int iconResource) {
        this.mode = 1;
        this.titleResource = titleResource;
        this.iconResource = iconResource;
    }

    @Override
    public final Object invoke(Object composer, Object unused) {
        int i = this.mode;
        ComposeScope g2 = (ComposeScope) composer;
        // The cast runs before the branch, so both modes need an Integer as the second argument.
        Integer n = (Integer) unused;
        switch (i) {
            case 0:
                n.intValue();
                CollectionUtils.titleIcon(titleResource, iconResource, g2, 1);
                return core.Unit.INSTANCE;
            default:
                int n2 = n;
                return TitleLoaderKt.titleLoaderRestart(titleResource, iconResource, g2, n2);
        }
    }
}
