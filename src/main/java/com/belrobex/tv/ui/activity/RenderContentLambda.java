/*
 * Holds a boolean flag and one content object, then turns a three-argument invoke into a call to
 * one of three renderers: the search field, a frequently-contacted contact card, or a settings
 * menu item icon. The case index decides how content is cast (String, g_2 or SettingTabs) and how
 * the first invoke argument is cast. The content passed in must therefore match the chosen index.
 */
package com.belrobex.tv.ui.activity;

import L9.g_2;

import com.belrobex.tv.ui.component.SettingTabs;
import com.belrobex.tv.ui.compose.component.FrequentlyContactedSectionKt;
import com.belrobex.tv.ui.compose.component.SettingMenuItemKt;

import t0.t_2;
import t0.x_2;

public final class RenderContentLambda implements L9.h_2 {
    public final int caseIndex;
    public final boolean flag;
    public final Object content;

    /**
     * Content is stored as Object and checked only when invoke runs, so a mismatched index and
     * content pair is accepted at construction time.
     */
    public RenderContentLambda(int i, Object obj, boolean z) {
        this.caseIndex = i;
        this.flag = z;
        this.content = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.caseIndex) {
            case 0:
                {
                    // With a non-String content, case 0 throws ClassCastException at this line.
                    String str = (String) this.content;
                    g_2 function2 = (g_2) obj;
                    N0.l composeScope = (N0.l) obj2;
                    // The last invoke argument must be a non-null Integer in every case, because
                    // it is unboxed before the renderer is called.
                    int intValue = ((Integer) obj3).intValue();
                    return SearchContactActivity.renderSearchField(this.flag, str, function2, composeScope, intValue);
                }
            case 1:
                {
                    g_2 function22 = (g_2) this.content;
                    x_2 columnScope = (x_2) obj;
                    N0.l composeScope2 = (N0.l) obj2;
                    int intValue2 = ((Integer) obj3).intValue();
                    return FrequentlyContactedSectionKt.contactCardContent(this.flag, function22, columnScope, composeScope2, intValue2);
                }
            default:
                {
                    SettingTabs settingTabs = (SettingTabs) this.content;
                    t_2 rowScope = (t_2) obj;
                    N0.l composeScope3 = (N0.l) obj2;
                    int intValue3 = ((Integer) obj3).intValue();
                    // Every index from 2 upward reaches the settings icon renderer and needs a
                    // SettingTabs content and a t_2 first argument.
                    return SettingMenuItemKt.createMenuItemIcon(this.flag, settingTabs, rowScope, composeScope3, intValue3);
                }
        }
    }
}
