// Stand-in for the Google Navigation SDK's minified reopen-closure prompt scheduler (not served):
// start (a()) and stop (b()).
package com.google.android.libraries.navigation.internal.ts;

public interface b_2 {
    void a();

    void b();
}
