package components;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * kind picks what runs; kinds 0 to 3 all just run the wrapped action and yield Unit. The other
 * kinds are the click and time lambdas of the direct-call wrapper, the end-call alert, the alert
 * dialog, the paging indicator and the code screen, each of which only calls its action.
 */
public final class ComposeActionLambda implements Function0<Object> {
    public final Function0 action;
    public final int kind;

    public ComposeActionLambda(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                action.invoke();
                return Unit.INSTANCE;
            case 1:
                action.invoke();
                return Unit.INSTANCE;
            case 2:
                action.invoke();
                return Unit.INSTANCE;
            case 3:
                action.invoke();
                return Unit.INSTANCE;
            case 4:
                // The direct-call wrapper's server time: the offset source is read on every call.
                return action.invoke();
            case 5:
                // The end-call alert's dismiss.
                action.invoke();
                return Unit.INSTANCE;
            case 6:
                // The alert dialog's action.
                action.invoke();
                return Unit.INSTANCE;
            case 7:
                // The paging indicator's next button.
                action.invoke();
                return Unit.INSTANCE;
            case 8:
                // The paging indicator's previous button.
                action.invoke();
                return Unit.INSTANCE;
            // Any kind outside 0 to 8, negative values included, falls through to the refresh
            // action.
            default:
                // The code screen's refresh button.
                action.invoke();
                return Unit.INSTANCE;
        }
    }
}
