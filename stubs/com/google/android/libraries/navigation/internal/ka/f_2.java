// Stand-in for the Google Navigation SDK's minified settings (not served); the callers only hold it.
package com.google.android.libraries.navigation.internal.ka;

public interface f_2 {
}
