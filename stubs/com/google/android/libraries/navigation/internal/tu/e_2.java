// Stand-in for the Google Navigation SDK's minified road closure reporting parameters (not served).
package com.google.android.libraries.navigation.internal.tu;

public interface e_2 {
}
