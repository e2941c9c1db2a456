// Stand-in for the Google Navigation SDK's minified location metric context (not served); the
// location pipeline's holders only keep it.
package com.google.android.libraries.navigation.internal.lr;

public interface b_2 {
}
