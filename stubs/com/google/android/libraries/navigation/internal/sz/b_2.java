// Stand-in for the Google Navigation SDK's minified navigation state event (not served): what the
// SDK tells its listeners and the guidance orchestrator when navigation changes.
package com.google.android.libraries.navigation.internal.sz;

public interface b_2 {
}
