/*
 * Coroutine body that takes up to a given amount from a per-key count in CallStateHolder.counters
 * and returns how much of the amount was left unmet. It runs without suspending, and invoke hands
 * that boxed Integer straight back instead of Unit.
 */
package app.meetings;

import java.util.LinkedHashMap;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CounterDecrementAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String key;
    public final CallStateHolder owner;
    public final int amount;

    public CounterDecrementAction(CallStateHolder owner, String key, int i, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
        this.key = key;
        this.amount = i;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.key;
        int i = this.amount;
        return new CounterDecrementAction(this.owner, str, i, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CounterDecrementAction counterDecrementAction = (CounterDecrementAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // Returns the Integer from invokeSuspend, unlike the sibling actions that discard it.
        return counterDecrementAction.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CallStateHolder callStateHolder = this.owner;
        LinkedHashMap linkedHashMap = callStateHolder.counters;
        String str = this.key;
        Integer num = (Integer) linkedHashMap.get(str);
        // A missing key reads as 0, which leaves the map untouched and returns the full amount.
        int intValue = num != null ? num.intValue() : 0;
        int i = this.amount;
        // Offsets the requested amount against the count stored for the key and returns the uncovered remainder.
        if (intValue > 0) {
            // Stored 5 and amount 3: it stores 2 and returns 0. Stored 5 and amount 5 or 7: it
            // stores 0 and returns 0 or 2.
            if (i < intValue) {
                callStateHolder.counters.put(str, new Integer(intValue - i));
                return new Integer(0);
            }
            callStateHolder.counters.put(str, new Integer(0));
            return new Integer(i - intValue);
        }
        // A zero or negative count is treated like an absent key and stays as it is.
        return new Integer(i);
    }
}
