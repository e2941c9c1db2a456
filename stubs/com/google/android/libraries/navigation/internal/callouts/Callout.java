// Stand-in for the Google Navigation SDK's route callout (not served): a label on the map that
// names a branch of the route; the callers only hold it.
package com.google.android.libraries.navigation.internal.callouts;

public class Callout {
}
