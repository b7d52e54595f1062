package components;

import functions.Invocable;

import com.belrobex.tv.direct_calls.data.DirectCallWrapper;
import com.belrobex.tv.direct_calls.ui.compose.component.EndCallAlertKt;
import com.belrobex.tv.ui.compose.component.AlertDialogBoxKt;
import com.belrobex.tv.ui.compose.component.PagingIndicatorKt;
import com.belrobex.tv.ui.compose.screens.CodeGenerationScreenKt;

/**
 * kind picks what runs; kinds 0 to 3 all just run the wrapped action and yield Unit.
 */
public final class ComposeActionLambda implements Invocable {
    public final Invocable action;
    public final int kind;

    public ComposeActionLambda(int kind, Invocable action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                action.invoke();
                return core.Unit.INSTANCE;
            case 1:
                action.invoke();
                return core.Unit.INSTANCE;
            case 2:
                action.invoke();
                return core.Unit.INSTANCE;
            case 3:
                action.invoke();
                return core.Unit.INSTANCE;
            case 4:
                return DirectCallWrapper.resolveServerTime(action);
            case 5:
                return EndCallAlertKt.invokeDismissAction(action);
            case 6:
                return AlertDialogBoxKt.runAction(action);
            case 7:
                return PagingIndicatorKt.invokeNextAction(action);
            case 8:
                return PagingIndicatorKt.invokePreviousAction(action);
            // Any kind outside 0 to 8, negative values included, falls through to the refresh
            // action.
            default:
                return CodeGenerationScreenKt.runRefreshAction(action);
        }
    }
}
