// Stand-in for the Google Navigation SDK's navigation orchestrator parameters (not served): the
// client parameters and their version.
package com.google.android.libraries.navigation.internal.ho;

public interface NavOrchestratorParams {
    ClientParams getClientParams();

    interface ClientParams {
        int getVersion();
    }
}
