/*
 * Suspend lambda that reads a selection's current start and end times and reports them once to an
 * optional callback, without suspending.
 */
package components;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SliderSeekCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ComposeState sliderState;
    public final Function2 onSeek;

    public SliderSeekCoroutine(ComposeState sliderState, Function2 onSeek, Continuation continuation) {
        super(2, continuation);
        this.sliderState = sliderState;
        this.onSeek = onSeek;
    }

    @Override
    public final Continuation create(Object any, Continuation continuation) {
        return new SliderSeekCoroutine(sliderState, onSeek, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        SliderSeekCoroutine seekCoroutine = (SliderSeekCoroutine) create((CoroutineScope) coroutineScope, (Continuation) continuation);
        Unit result = Unit.INSTANCE;
        // Runs the body directly with Unit as the resume value and returns Unit, whatever
        // invokeSuspend yields.
        seekCoroutine.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object suspendResult) {
        CoroutineSingletons coroutineState = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure result.
        ResultKt.throwOnFailure(suspendResult);
        ComposeState coroutineScope = this.sliderState;
        // -1 means unset: start at zero, end at the maximum selection width
        long start = coroutineScope.startMillis() == -1L ? 0L : coroutineScope.startMillis();
        // For example, an unset end with a maximum width of 250 px at 2 px per ms gives 125 ms.
        long end = coroutineScope.endMillis() == -1L ? (long) (coroutineScope.maxSelectionWidth() / coroutineScope.pixelsPerMillis()) : coroutineScope.endMillis();
        Long startBoxed = start;
        Long endBoxed = end;
        Function2 function2 = this.onSeek;
        if (function2 != null) {
            function2.invoke(startBoxed, endBoxed);
        }
        return Unit.INSTANCE;
    }
}
