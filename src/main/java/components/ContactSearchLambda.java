/*
 * Restart callback for two contact search views, with the mode set by the constructor. Mode 0
 * hands an error holder, a map query, the enabled flag and both callbacks to
 * CollectionUtils.contactSearchContent, with bit 1 ORed into flags. Mode 1 calls
 * SearchContactActivity.searchListRestart with the activity, a string query and a mutable value,
 * passing flags and the invoke int unchanged and returning its result. Fields typed Object are
 * cast back in invoke, so each must hold the type that its mode's constructor took.
 */
package components;

import java.util.Map;

import app.media2.CollectionUtils;
import functions.Callback;
import functions.Function2;
import functions.Invocable;
import runtime.ComposeScope;
import runtime.MutableValue;
import ui.ErrorHolder;
import com.belrobex.tv.ui.activity.SearchContactActivity;

public final class ContactSearchLambda implements Function2 {
    public final int mode;
    public final Object target;
    public final boolean enabled;
    public final Object query;
    public final int flags;
    public final Callback onResult;
    public final Object onAction;

    public ContactSearchLambda(ErrorHolder target, boolean enabled, Map query, Callback onResult, Invocable onAction, int flags) {
        this.mode = 0;
        this.target = target;
        this.enabled = enabled;
        this.query = query;
        this.onResult = onResult;
        this.onAction = onAction;
        this.flags = flags;
    }

    /**
     * This constructor takes onAction as a MutableValue rather than an Invocable, and the default
     * branch of invoke casts it that way.
     */
    public ContactSearchLambda(SearchContactActivity target, String query, boolean enabled, MutableValue onAction, Callback onResult, int flags) {
        this.mode = 1;
        this.target = target;
        this.query = query;
        this.enabled = enabled;
        this.onAction = onAction;
        this.onResult = onResult;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object unused) {
        ComposeScope g2;
        switch (mode) {
            case 0:
                ErrorHolder target = (ErrorHolder) this.target;
                Map query = (Map) this.query;
                Invocable onAction = (Invocable) this.onAction;
                g2 = (ComposeScope) composer;
                ((Integer) unused).intValue();
                CollectionUtils.contactSearchContent(target, enabled, query, onResult, onAction, g2, 1 | flags);
                return core.Unit.INSTANCE;
            default:
                SearchContactActivity target1 = (SearchContactActivity) this.target;
                String query1 = (String) this.query;
                MutableValue onAction1 = (MutableValue) this.onAction;
                g2 = (ComposeScope) composer;
                // The Integer is unboxed straight into the int parameter, so a null second
                // argument throws a NullPointerException.
                return SearchContactActivity.searchListRestart(target1, query1, enabled, onAction1, onResult, flags, g2, (Integer) unused);
        }
    }
}
