package app.lifecycle;

import java.util.LinkedHashSet;

import app.stats.ZennonixHelper;
import app.stats.ZennonixInstance;

public final class ResourceReleaser {

  /**
   * Reading ZennonixInstance.instances makes sure ZennonixInstance is initialized before the status
   * load.
   */
  public static void releaseResources() {

    LinkedHashSet instances = ZennonixInstance.instances;

    ZennonixHelper.loadArchiveStatus();

  }
}
