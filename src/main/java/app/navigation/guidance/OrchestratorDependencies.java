/*
 * Immutable bundle of six k_2 factories, each set once in the constructor and handed whole to
 * OrchestratorFactory.
 */
package app.navigation.guidance;

import com.google.android.libraries.navigation.internal.akl.k_2;

public final class OrchestratorDependencies {
  public final k_2 clockFactory;
  
  public final k_2 configFactory;
  
  public final k_2 executorFactory;
  
  public final k_2 loggerFactory;
  
  public final k_2 storageFactory;
  
  public final k_2 telemetryFactory;
  
  /**
   * Parameters run clock, logger, config, executor, storage, telemetry, which is not the field
   * order, so positional callers must follow this list.
   */
  public OrchestratorDependencies(k_2 clockFactory, k_2 loggerFactory, k_2 configFactory, k_2 executorFactory, k_2 storageFactory, k_2 telemetryFactory) {
    this.clockFactory = clockFactory;
    this.loggerFactory = loggerFactory;
    this.configFactory = configFactory;
    this.executorFactory = executorFactory;
    this.storageFactory = storageFactory;
    this.telemetryFactory = telemetryFactory;
  }
}
