/*
 * One-argument function holding a single Object that is either a List of speakers or a
 * TooltipAnchor. classId picks which static function receives it with the argument.
 */
package com.belrobex.tv.meetings.ui.compose;

import java.util.List;

import kotlin.jvm.functions.Function1;

import lazylist.ItemRowScope;
import tooltip.TooltipAnchor;
import tooltip.TooltipPosition;

public final class SpeakerFunctionHandler implements Function1 {
    public final int classId;
    public final Object list;

    public SpeakerFunctionHandler(int n, Object object) {
        this.classId = n;
        this.list = object;
    }

    @Override
    public final Object invoke(Object object) {
        // Case 0 falls out to populateParticipantRow with an ItemRowScope. Any other value
        // computes the top bar offset from the stored anchor and the TooltipPosition argument.
        switch (this.classId) {
            default: {
                return MeetingTopBarWithControlsKt.computeTopBarOffset((TooltipAnchor)this.list, (TooltipPosition)object);
            }
            case 0: 
        }
        return ActiveSpeakerScreenKt.populateParticipantRow((List)this.list, (ItemRowScope)object);
    }
}
