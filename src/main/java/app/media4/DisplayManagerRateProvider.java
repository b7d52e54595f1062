package app.media4;

import android.hardware.display.DisplayManager;

/** The display manager's provider of the default display, from API 17. */
public final class DisplayManagerRateProvider implements DisplayRateProvider {
  public final DisplayManager displayManager;

  public DisplayManagerRateProvider(DisplayManager displayManager) {
    this.displayManager = displayManager;
  }
}
