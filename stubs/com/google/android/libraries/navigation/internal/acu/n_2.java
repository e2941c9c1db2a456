// Stand-in for the Google Navigation SDK's minified list of its public API calls (not served): only
// the two that turnguidance.ResultFuture reports, M its cancel and N its get.
package com.google.android.libraries.navigation.internal.acu;

public enum n_2 {
    M, N
}
