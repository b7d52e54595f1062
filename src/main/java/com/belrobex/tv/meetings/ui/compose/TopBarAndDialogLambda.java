/*
 * Two-argument Compose content function (Composer, changed flags) that draws the meeting top bar,
 * a tooltip or the rationale dialog. Two Object fields carry branch-specific values, and the
 * boolean and two ints are passed on unchanged. Each branch casts availability and displays to the
 * types its renderer needs.
 */
package com.belrobex.tv.meetings.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.belrobex.tv.meetings.ui.compose.components.ShowRationaleDialogKt;
import com.belrobex.tv.meetings.ui.compose.components.ToolTipKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import tooltip.TooltipAnchor;

public final class TopBarAndDialogLambda implements Function2 {
    public final int classId;
    public final Object availability;
    public final Object displays;
    public final int flags;
    public final boolean isOverlay;
    public final int layoutDirection;

    /**
     * Fixes classId 0 for the top bar. The content function is stored in displays, and the boolean
     * comes second here, before the content function, unlike in the general constructor.
     */
    public TopBarAndDialogLambda(TooltipAnchor tooltipAnchor, boolean isOverlay, Function2 function2, int flags, int layoutDirection) {
        this.classId = 0;
        this.availability = tooltipAnchor;
        this.isOverlay = isOverlay;
        this.displays = function2;
        this.flags = flags;
        this.layoutDirection = layoutDirection;
    }

    /**
     * Takes classId last. Callers must supply availability and displays of the types the chosen
     * branch casts to: a MutableState and a Function0 for 1, or a TooltipAnchor and a String
     * otherwise.
     */
    public TopBarAndDialogLambda(Object availability, Object displays, boolean isOverlay, int flags, int layoutDirection, int classId) {
        this.classId = classId;
        this.availability = availability;
        this.displays = displays;
        this.isOverlay = isOverlay;
        this.flags = flags;
        this.layoutDirection = layoutDirection;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // 0 draws the top bar with controls, 1 falls out of the switch to the rationale dialog,
        // and any other value draws a tooltip whose text is displays.
        switch (this.classId) {
            default: {
                return ToolTipKt.renderToolTip((TooltipAnchor)this.availability, (String)this.displays, this.isOverlay, this.flags, this.layoutDirection, (Composer)object, (Integer)object2);
            }
            case 0: {
                return MeetingTopBarWithControlsKt.renderTopBarWithControls((TooltipAnchor)this.availability, this.isOverlay, (Function2)this.displays, this.flags, this.layoutDirection, (Composer)object, (Integer)object2);
            }
            case 1: 
        }
        return ShowRationaleDialogKt.rerenderRationaleDialog((MutableState)this.availability, (Function0)this.displays, this.isOverlay, this.flags, this.layoutDirection, (Composer)object, (Integer)object2);
    }
}
