// Stand-in for the Google Navigation SDK's navigation orchestrator HUD controller (not served): it
// holds the state holder that the orchestrator's event logger publishes to (null without a HUD).
package com.google.android.libraries.navigation.internal.acb;

public interface NavigationHudController {
    Object getStateHolder();
}
