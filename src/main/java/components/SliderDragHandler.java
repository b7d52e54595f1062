/*
 * Turns a drag delta in pixels on a range selection into new start and end times in milliseconds
 * and reports them to an optional callback. Mode 0 drags the start handle and keeps the end fixed.
 * Any other mode drags the end by widening the selection, and past the maximum width it moves the
 * whole selection instead. Both branches set the state's dragged flag, truncate times to long,
 * floor the start at 0 and cap the end at the duration before calling back.
 */
package components;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

public final class SliderDragHandler implements Function1<Object, Object> {
    public final int mode;
    public final Function2 onValueChange;
    public final ComposeState sliderState;

    public SliderDragHandler(ComposeState sliderState, Function2 onValueChange, int mode) {
        this.mode = mode;
        this.sliderState = sliderState;
        this.onValueChange = onValueChange;
    }

    @Override
    public final Object invoke(Object delta) {
        int switchIndex = this.mode;
        float floatValue = (Float) delta;
        switch (switchIndex) {
            case 0: {
                ComposeState state = this.sliderState;
                float newOffset = state.startOffset() + floatValue;
                float startOffset = state.startOffset();
                // Keep the start at least the minimum selection width before the current end
                float coercedOffset = RangesKt.coerceIn(newOffset, 0.0f,
                        state.selectionWidth() + startOffset - ((Number) state.minSelectionWidth.getValue()).floatValue())
                        / state.pixelsPerMillis();
                float endOffset = state.startOffset();
                // The end stays where it was, at start plus width, converted at the same rate.
                // Example: start 100, width 200, minimum width 40, 2 px per ms, delta -30. Then 70
                // lies within 0..260, so start is 35 ms and end is 150 ms.
                float totalTime = (state.selectionWidth() + endOffset) / state.pixelsPerMillis();
                state.dragged = true;
                long start = (long) coercedOffset;
                long end = (long) totalTime;
                Function2 callback = this.onValueChange;
                if (callback != null) {
                    Long startTime = start < 0L ? 0L : start;
                    long duration = state.durationMillis();
                    callback.invoke(startTime, end > duration ? duration : end);
                }
                return Unit.INSTANCE;
            }
            default: {
                ComposeState state1 = this.sliderState;
                // The delta changes the width, and the start offset only moves in the overflow
                // case.
                float totalOffset = (float) state1.selectionWidth() + floatValue;

                Long startTime;
                Long endTime;

                state1.dragged = true;
                if (totalOffset > state1.maxSelectionWidth()) {
                    // Past the maximum width the whole selection moves instead of growing
                    float overflow = totalOffset - state1.maxSelectionWidth();
                    float currentStart = state1.startOffset();
                    float maxWidth = state1.maxSelectionWidth();
                    float newStart = currentStart + (totalOffset > maxWidth ? maxWidth : totalOffset);
                    float newEnd = state1.startOffset() + overflow;
                    float maxStart = ((Number) state1.trackWidth.getValue()).floatValue() - state1.maxSelectionWidth();
                    // The shifted start is capped so that start plus maximum width stays on the
                    // track, and the width is pinned at the maximum. Example: start 100, width
                    // 200, maximum 250, track 600, 2 px per ms, delta 80. The total of 280
                    // overflows by 30, so start is 130 px, which gives 65 ms to 190 ms.
                    float timeStart = (newEnd > maxStart ? maxStart : newEnd) / state1.pixelsPerMillis();
                    float timeEnd = ((newEnd > maxStart ? maxStart : newEnd) + maxWidth) / state1.pixelsPerMillis();
                    startTime = (long) timeStart;
                    endTime = (long) timeEnd;
                } else {
                    float newStart = state1.startOffset();
                    // Below the maximum, the width is held to at least the minimum width, so
                    // shrinking stops there and the start does not move.
                    float newEnd = state1.startOffset() + RangesKt.coerceAtLeast(totalOffset,
                            ((Number) state1.minSelectionWidth.getValue()).floatValue());
                    startTime = (long) (newStart / state1.pixelsPerMillis());
                    endTime = (long) (newEnd / state1.pixelsPerMillis());
                }
                Function2 callback1 = this.onValueChange;
                if (callback1 != null) {
                    // Clamping only happens when a callback exists; the dragged flag was already
                    // set either way.
                    Long adjustedStart = startTime < 0L ? 0L : startTime;
                    long maxTime = state1.durationMillis();
                    Long adjustedEnd = endTime > maxTime ? maxTime : endTime;
                    callback1.invoke(adjustedStart, adjustedEnd);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
