/*
 * Routes focus changes of a card view to one of five presenter handlers, chosen by $arity when the
 * listener is built. Each handler gets the target view, the anchor, the view whose focus changed
 * and the focus flag. Selectors 0 to 3 cast the anchor to ConstraintLayout, and the default casts
 * it to Button. The two-View constructor takes the selector directly. The ConstraintLayout
 * constructor always sets 2, which routes to RecordingPresenter.
 */
package com.belrobex.tv.ui.presenter;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class CardFocusListener implements View.OnFocusChangeListener {
    // Selects which presenter's focus handler is called.
    public final int $arity;
    public final View anchor;
    public final View target;

    public CardFocusListener(View view, View view2, int which) {
        $arity = which;
        anchor = view;
        target = view2;
    }

    /**
     * The parameter order differs from the other constructor: target comes first here, and anchor
     * comes first there.
     */
    public CardFocusListener(View target, ConstraintLayout anchor) {
        $arity = 2;
        this.target = target;
        this.anchor = anchor;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch ($arity) {
            case 0:
                {
                    // Selectors 0, 1 and 3 throw ClassCastException here if they were built with
                    // an anchor that is not a ConstraintLayout.
                    ConstraintLayout layout = (ConstraintLayout) anchor;
                    GridScheduledCardPresenter.onCardFocusChanged(target, layout, view, hasFocus);
                    return;
                }
            case 1:
                {
                    ConstraintLayout layout = (ConstraintLayout) anchor;
                    HomeScheduledCardPresenter.handleFocusChange(target, layout, view, hasFocus);
                    return;
                }
            case 2:
                {
                    ConstraintLayout layout = (ConstraintLayout) anchor;
                    RecordingPresenter.onFocusChanged(target, layout, view, hasFocus);
                    return;
                }
            case 3:
                {
                    ConstraintLayout layout = (ConstraintLayout) anchor;
                    SettingsCardPresenter.onFocusChanged(target, layout, view, hasFocus);
                    return;
                }
            // Every selector outside 0 to 3 ends up here, so its anchor must be a Button.
            default:
                HomeOngoingMeetingCardPresenter.applyFocusStyle((Button) anchor, target, view, hasFocus);
                return;
        }
    }
}
