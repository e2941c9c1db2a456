/*
 * Runnable that, when run, launches the f_2 work in g0's lifecycle scope, so that work is
 * cancelled once g0's lifecycle is destroyed.
 */
package com.google.android.libraries.places.widget.internal.placedetails.photoviewer;

import androidx.lifecycle.LifecycleOwnerKt;

import app.coroutines.BlockingBridge;

final class b_2 implements Runnable {
    private final zzl g0;

    b_2(zzl lifecycleOwner) {
        this.g0 = lifecycleOwner;
    }

    @Override
    public final void run() {
        BlockingBridge.launch(LifecycleOwnerKt.getLifecycleScope(this.g0), null, null, new f_2(this.g0, null), 3, null);
    }
}
