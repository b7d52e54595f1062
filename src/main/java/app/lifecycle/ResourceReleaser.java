package app.lifecycle;

import java.util.LinkedHashSet;

import app.stats.StatsHelper;
import app.stats.StatsRegistry;

public final class ResourceReleaser {

  /**
   * Reading StatsRegistry.instances makes sure StatsRegistry is initialized before the status
   * load.
   */
  public static void releaseResources() {

    LinkedHashSet instances = StatsRegistry.instances;

    StatsHelper.loadArchiveStatus();

  }
}
