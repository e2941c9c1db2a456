// Stand-in for the Google Navigation SDK's minified navigation state (not served); the road closure
// reporter's caller hands it in.
package com.google.android.libraries.navigation.internal.ur;

public interface f_2 {
}
