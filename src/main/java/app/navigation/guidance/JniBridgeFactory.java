/*
 * Implements f_2 so that each a() call builds and returns a new
 * NavigationOrchestratorJniBridgeImplFactoryProviderProd, with nothing cached between calls.
 */
package app.navigation.guidance;

import com.google.android.apps.gmm.features.navigationorchestrator.navigationorchestrator.xplat.jni.NavigationOrchestratorJniBridgeImplFactoryProviderProd;
import com.google.android.libraries.navigation.internal.akl.f_2;

public final class JniBridgeFactory implements f_2 {
  @Override
  public final Object a() {
    return new NavigationOrchestratorJniBridgeImplFactoryProviderProd();
  }
}
