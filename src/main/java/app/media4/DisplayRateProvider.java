package app.media4;

/**
 * Watches the default display for a FrameRateController: DisplayManagerRateProvider where the
 * display manager is there, else the window manager's wrapper (TaggedWrapper kind 12).
 */
public interface DisplayRateProvider {}
