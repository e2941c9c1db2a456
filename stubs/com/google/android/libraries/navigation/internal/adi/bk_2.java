// Stand-in for the Google Navigation SDK's minified copy of a listenable future (not served):
// Guava's ListenableFuture (served).
package com.google.android.libraries.navigation.internal.adi;

import com.google.common.util.concurrent.ListenableFuture;

public interface bk_2<V> extends ListenableFuture<V> {
}
