// Stand-in for the Google Navigation SDK's navigation summary (not served), under the name that
// uv's validation hook gives it; the hook only takes it.
package com.google.android.libraries.navigation.internal.uv;

public class AppStartHandler {
}
