/*
 * Bridges a public OnResultListener to the internal a_2 callback: a(obj) hands the value unchanged
 * to onResult through a raw-typed field, with no cast or check.
 */
package com.google.android.libraries.navigation.internal.turnguidance;

import com.google.android.libraries.navigation.ListenableResultFuture;
import com.google.android.libraries.navigation.internal.xi.a_2;

final class ResultListenerAdapter implements a_2 {
    final ListenableResultFuture.OnResultListener listener;

    @Override
    // com.google.android.libraries.navigation.internal.xi.a_2
    public final void a(Object obj) {
        this.listener.onResult(obj);
    }

    public ResultListenerAdapter(ListenableResultFuture.OnResultListener listener) {
        this.listener = listener;
    }
}
