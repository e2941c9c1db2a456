/*
 * Builds orchestrator bridges from one stored OrchestratorDependencies bundle. create() draws
 * values from the clock, logger and storage factories, adds the session and fresh helpers, and
 * returns the bridge typed as OrchestratorCallback.
 */
package app.navigation.guidance;

import com.google.android.apps.gmm.features.navigationorchestrator.navigationorchestrator.xplat.jni.NavigationOrchestratorJniBridgeImpl;
import com.google.android.apps.gmm.features.navigationorchestrator.navigationorchestrator.xplat.jni.NavigationOrchestratorJniBridgeImplFactoryProviderProd;
import com.google.android.libraries.navigation.internal.bx.f_2;

public final class OrchestratorFactory {
  private final OrchestratorDependencies dependencies;
  
  public OrchestratorFactory(OrchestratorDependencies paramOrchestratorDependencies) {
    this.dependencies = paramOrchestratorDependencies;
  }
  
  public final OrchestratorCallback create(f_2 session) {
    // The clock and storage factories are cast before a() is called, and the logger's a() result
    // is cast after, so dependencies of other types fail here with ClassCastException; each call
    // gets its own ObjectStore and provider.
    return new NavigationOrchestratorJniBridgeImpl(session, ((com.google.android.libraries.navigation.internal.cc.a_2)this.dependencies.clockFactory).a(), (com.google.android.libraries.navigation.internal.lr.d)this.dependencies.loggerFactory.a(), new ObjectStore(), new NavigationOrchestratorJniBridgeImplFactoryProviderProd(), ((com.google.android.libraries.navigation.internal.om.g_2)this.dependencies.storageFactory).a(), com.google.android.libraries.navigation.internal.ca.c_2.b());
  }
}
