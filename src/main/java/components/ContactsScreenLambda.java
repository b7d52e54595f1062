/*
 * Restart callback for a trim slider and for the contacts screen, chosen by a mode that the caller
 * passes to the single constructor. All eight captures are held as Object. Modes 0 and 1 cast them
 * to a scroll position, state, trim settings, slider style, two drag sources, a Function2 and an
 * IceCandidateCallback, then call LazyKt.trimSlider. Any other mode casts them to a fragment, a
 * string, a callback and five mutable values for ContactsFragment.contactsScreenRestart. The field
 * names follow the contacts-screen use and do not describe what the trim branches store in them.
 */
package components;

import functions.Callback;
import functions.Function2;
import functions.IceCandidateCallback;
import interaction.DragSource;
import runtime.ComposeScope;
import runtime.MutableValue;
import scroll.ScrollPosition;
import styling.SliderStyle;
import timeline.LazyKt;
import com.belrobex.tv.ui.fragment.ContactsFragment;

public final class ContactsScreenLambda implements Function2 {
    public final int mode;
    public final Object viewModel;
    public final Object title;
    public final Object onSelect;
    public final Object state;
    public final Object onBack;
    public final Object onRetry;
    public final Object onSearch;
    public final Object onClose;
    public final int flags;

    /**
     * Nothing checks that the mode fits the argument types, so a mismatch only shows up as a
     * ClassCastException when invoke casts.
     */
    public ContactsScreenLambda(Object viewModel, Object title, Object onSelect, Object state, Object onBack, Object onRetry,
                                Object onSearch, Object onClose, int flags, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.title = title;
        this.onSelect = onSelect;
        this.state = state;
        this.onBack = onBack;
        this.onRetry = onRetry;
        this.onSearch = onSearch;
        this.onClose = onClose;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object unused) {
        ComposeScope g2;
        int i;
        // Modes 0 and 1 run the same code, so the only difference between them is which value the
        // caller chose.
        switch (mode) {
            case 0:
                ScrollPosition viewModel = (ScrollPosition) this.viewModel;
                ComposeState title = (ComposeState) this.title;
                TrimSettings onSelect = (TrimSettings) this.onSelect;
                SliderStyle state = (SliderStyle) this.state;
                DragSource onBack = (DragSource) this.onBack;
                DragSource onRetry = (DragSource) this.onRetry;
                Function2 onSearch = (Function2) this.onSearch;
                IceCandidateCallback onClose = (IceCandidateCallback) this.onClose;
                g2 = (ComposeScope) composer;
                ((Integer) unused).intValue();
                // Bit 1 is ORed into flags and the composer's int is dropped after unboxing. Unit
                // is returned whatever trimSlider does.
                LazyKt.trimSlider(viewModel, title, onSelect, state, onBack, onRetry, onSearch, onClose, g2, 1 | flags);
                return core.Unit.INSTANCE;
            case 1:
                ScrollPosition viewModel1 = (ScrollPosition) this.viewModel;
                ComposeState title1 = (ComposeState) this.title;
                TrimSettings onSelect1 = (TrimSettings) this.onSelect;
                SliderStyle state1 = (SliderStyle) this.state;
                DragSource onBack1 = (DragSource) this.onBack;
                DragSource onRetry1 = (DragSource) this.onRetry;
                Function2 onSearch1 = (Function2) this.onSearch;
                IceCandidateCallback onClose1 = (IceCandidateCallback) this.onClose;
                g2 = (ComposeScope) composer;
                ((Integer) unused).intValue();
                LazyKt.trimSlider(viewModel1, title1, onSelect1, state1, onBack1, onRetry1, onSearch1, onClose1, g2, 1 | flags);
                return core.Unit.INSTANCE;
            default:
                ContactsFragment viewModel2 = (ContactsFragment) this.viewModel;
                String title2 = (String) this.title;
                Callback onSelect2 = (Callback) this.onSelect;
                MutableValue state2 = (MutableValue) this.state;
                MutableValue onBack2 = (MutableValue) this.onBack;
                MutableValue onRetry2 = (MutableValue) this.onRetry;
                MutableValue onSearch2 = (MutableValue) this.onSearch;
                MutableValue onClose2 = (MutableValue) this.onClose;
                g2 = (ComposeScope) composer;
                i = (Integer) unused;
                // Unlike the trim branches, flags pass through unchanged, the composer's int is
                // forwarded, and the restart function's result is returned directly.
                return ContactsFragment.contactsScreenRestart(viewModel2, title2, onSelect2, state2, onBack2, onRetry2, onSearch2, onClose2, flags, g2, i);
        }
    }
}
