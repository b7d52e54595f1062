/*
 * Restart callback with two modes, where each constructor fixes the mode and captures six objects
 * plus an int of flags. Mode 0 casts its captures back to trim types, calls LazyKt.trimHandles and
 * returns Unit. Mode 1 forwards the mutable values, error holder and action to
 * CodeGenerationScreenKt.codeScreenRestart and returns that call's result. The casts in invoke
 * must match the constructor that set the mode, or a ClassCastException is thrown.
 */
package components;

import functions.Function2;
import functions.Invocable;
import interaction.DragSource;
import runtime.ComposeScope;
import runtime.MutableValue;
import styling.SliderStyle;
import timeline.LazyKt;
import ui.ErrorHolder;
import com.belrobex.tv.ui.compose.screens.CodeGenerationScreenKt;

public final class CodeGenerationLambda implements Function2 {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final core.FunctionType action;
    public final int flags;

    /**
     * The parameter list takes fifth before fourth, and invoke passes third, fifth, fourth to
     * trimHandles in that same order.
     */
    public CodeGenerationLambda(ComposeState first, TrimSettings second, DragSource third, SliderStyle fifth, DragSource fourth, Function2 action, int flags) {
        this.mode = 0;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fifth = fifth;
        this.fourth = fourth;
        this.action = action;
        this.flags = flags;
    }

    public CodeGenerationLambda(MutableValue first, MutableValue second, MutableValue third, ErrorHolder fourth, MutableValue fifth, Invocable action, int flags) {
        this.mode = 1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object unused) {
        ComposeScope g2;
        int i;
        switch (mode) {
            case 0:
                ComposeState first = (ComposeState) this.first;
                TrimSettings second = (TrimSettings) this.second;
                DragSource third = (DragSource) this.third;
                SliderStyle fifth = (SliderStyle) this.fifth;
                DragSource fourth = (DragSource) this.fourth;
                Function2 action = (Function2) this.action;
                g2 = (ComposeScope) composer;
                ((Integer) unused).intValue();
                // Bit 1 is ORed into the captured flags. The composer's int is only unboxed, so a
                // null value throws and its value is otherwise dropped.
                LazyKt.trimHandles(first, second, third, fifth, fourth, action, g2, 1 | flags);
                return core.Unit.INSTANCE;
            default:
                MutableValue first11 = (MutableValue) this.first;
                MutableValue second11 = (MutableValue) this.second;
                MutableValue third11 = (MutableValue) this.third;
                ErrorHolder fourth11 = (ErrorHolder) this.fourth;
                MutableValue fifth11 = (MutableValue) this.fifth;
                Invocable action1 = (Invocable) this.action;
                g2 = (ComposeScope) composer;
                i = (Integer) unused;
                // Unlike mode 0, this branch passes flags through unchanged and forwards the
                // invoke int, so the callee receives both.
                return CodeGenerationScreenKt.codeScreenRestart(first11, second11, third11, fourth11, fifth11, action1, flags, g2, i);
        }
    }
}
