/*
 * Immutable value pairing two int resource ids, a title and an icon, with equality, hashing and a
 * string form all built from both fields.
 */
package components;

public final class BrushAttribute {
    public final int titleResource;
    public final int iconResource;

    public BrushAttribute(int title, int icon) {
        this.titleResource = title;
        this.iconResource = icon;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BrushAttribute)) return false;
        BrushAttribute that = (BrushAttribute) other;
        return this.titleResource == that.titleResource &&
               this.iconResource == that.iconResource;
    }

    @Override
    public final int hashCode() {
        int result = Integer.hashCode(titleResource);
        // This combines the two ids with a multiplier of 31. For title 2 and icon 3 the hash is
        // 31*2+3 = 65, so equal pairs always hash alike.
        result = 31 * result + Integer.hashCode(iconResource);
        return result;
    }

    @Override
    public final String toString() {
        return "BrushAttribute(titleResource=" + titleResource +
               ", iconResource=" + iconResource + ")";
    }
}
