/*
 * Saves and restores five BottomSheetBehavior settings through a Parcel. The behavior constructor
 * snapshots them, writeToParcel appends them after the superclass data, and the Parcel constructor
 * reads them back in the same order.
 */
package app.sheet;

import androidx.customview.view.AbsSavedState;
import app.customview.SavedStateCreator;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetState extends AbsSavedState {

    public BottomSheetState(BottomSheetBehavior behavior) {
        // Starts from the empty superclass state, so no nested saved state is carried along with
        // these fields.
        super(AbsSavedState.EMPTY_STATE);
        this.state = behavior.getState();
        this.peekHeight = behavior.getPeekHeight();
        this.fitToContents = behavior.isFitToContents();
        this.hideable = behavior.isHideable();
        this.skipCollapsed = behavior.getSkipCollapsed();
    }

    public final int state;

    public final int peekHeight;

    public final boolean fitToContents;

    public final boolean hideable;

    public final boolean skipCollapsed;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order here must match the reads in the Parcel constructor, because fields are
        // read back by position. Booleans are stored as the ints 1 or 0.
        dest.writeInt(this.state);
        dest.writeInt(this.peekHeight);
        dest.writeInt(this.fitToContents ? 1 : 0);
        dest.writeInt(this.hideable ? 1 : 0);
        dest.writeInt(this.skipCollapsed ? 1 : 0);
    }

    public BottomSheetState(Parcel source, ClassLoader loader) {
        super(source, loader);
        this.state = source.readInt();
        this.peekHeight = source.readInt();
        // Any stored int other than 1 reads back as false.
        this.fitToContents = source.readInt() == 1;
        this.hideable = source.readInt() == 1;
        this.skipCollapsed = source.readInt() == 1;
    }

    public static final Parcelable.Creator<BottomSheetState> CREATOR = new SavedStateCreator(10);
}
