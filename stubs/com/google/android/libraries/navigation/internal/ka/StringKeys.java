// Stand-in for the Google Navigation SDK's settings keys (not served): the ones its callers read.
package com.google.android.libraries.navigation.internal.ka;

public enum StringKeys {
    NAVIGATION_ORCHESTRATOR_EVENTS_ENABLED
}
