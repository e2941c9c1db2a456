// Stand-in for the Google Navigation SDK's provider of the guidance orchestrator's native bridge (not
// served): app.navigation.guidance.JniBridgeFactory makes one; the native bridge that would take it
// stays out (it needs the SDK's native library), so nothing calls a member of it.
package com.google.android.apps.gmm.features.navigationorchestrator.navigationorchestrator.xplat.jni;

public final class NavigationOrchestratorJniBridgeImplFactoryProviderProd {
}
