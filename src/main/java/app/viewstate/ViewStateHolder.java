/*
 * Reads and sets a TrackingLevel value and a checked flag, and reads expanded and enabled flags
 * and a position.
 */
package app.viewstate;

import app.tracking.TrackingLevel;

public interface ViewStateHolder {
    TrackingLevel getValue();

    void setValue(TrackingLevel trackingLevel);

    boolean isChecked();

    void setChecked(boolean checked);

    boolean isExpanded();

    boolean isEnabled();

    int getPosition();
}
