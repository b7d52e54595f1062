package app.media4;

/** The default display's timing, one shared instance for every controller with a provider. */
public final class DisplayInfo {
  public static final DisplayInfo DEFAULT = new DisplayInfo();

  private DisplayInfo() {}
}
