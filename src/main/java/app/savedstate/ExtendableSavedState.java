/*
 * Saves a map from names to Bundles alongside the parent saved state in a Parcel. writeToParcel
 * writes the parent state, then the entry count, then the keys as a string array and the values as
 * a typed array. The Parcel constructor reads these back in the same order and rebuilds the map,
 * so any change to the write order has to be mirrored in the read.
 */
package app.savedstate;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;
import app.customview.SavedStateCreator;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state that carries a map of named {@link Bundle}s.
 */
public final class ExtendableSavedState extends AbsSavedState {
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new SavedStateCreator(4);

    /** The states to be saved, keyed by name. */
    public final SimpleArrayMap states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new SimpleArrayMap(0);
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The count goes first so the reader can size both arrays before reading them; an empty
        // map writes 0 followed by two empty arrays.
        int n = this.states.size();
        dest.writeInt(n);
        String[] keys = new String[n];
        Bundle[] values = new Bundle[n];
        // Keys and values are split into parallel arrays at the same index, so key i pairs again
        // with value i when read back.
        for (int i = 0; i < n; i++) {
            keys[i] = (String) this.states.keyAt(i);
            values[i] = (Bundle) this.states.valueAt(i);
        }
        dest.writeStringArray(keys);
        // Passes flags 0 for the Bundle entries instead of the caller's flags.
        dest.writeTypedArray(values, 0);
    }

    public ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        int n = in.readInt();
        String[] keys = new String[n];
        in.readStringArray(keys);
        Bundle[] values = new Bundle[n];
        in.readTypedArray(values, Bundle.CREATOR);
        // The map is sized to the stored count before it is refilled.
        this.states = new SimpleArrayMap(n);
        for (int i = 0; i < n; i++) {
            this.states.put(keys[i], values[i]);
        }
    }
}
