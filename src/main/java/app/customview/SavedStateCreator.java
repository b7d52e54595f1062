/*
 * A Parcelable creator shared by two saved-state classes and fixed to one of them by the kind
 * given at construction. Both reads and newArray test the same kind, so records and arrays come
 * out as the same class.
 */
package app.customview;

import android.os.Parcel;
import android.os.Parcelable;

import app.savedstate.ExtendableSavedState;
import app.sheet.BottomSheetState;

/**
 * Reads the saved states back from a Parcel: kind 4 makes an ExtendableSavedState, any other kind
 * a BottomSheetState.
 */
public final class SavedStateCreator<T> implements Parcelable.ClassLoaderCreator<T> {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T createFromParcel(Parcel in, ClassLoader loader) {
        return (T) (kind == 4 ? new ExtendableSavedState(in, loader) : new BottomSheetState(in, loader));
    }

    @Override
    public T createFromParcel(Parcel in) {
        // A null class loader is passed on to the chosen state's constructor.
        return createFromParcel(in, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T[] newArray(int size) {
        return (T[]) (kind == 4 ? new ExtendableSavedState[size] : new BottomSheetState[size]);
    }
}
