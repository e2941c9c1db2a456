/*
 * Adapts a GoogleMap and the map view behind it to the b_2 viewport interface. The camera state
 * and the View are read once from the l_2 map view in the constructor. Size queries use the View's
 * measured size. d() converts each camera with CameraConverter and applies it to the map.
 */
package com.google.android.libraries.navigation.internal.turnguidance;

import android.animation.TimeInterpolator;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.libraries.navigation.internal.proto.gk_2;
import com.google.android.libraries.navigation.internal.ho.r_2;
import com.google.android.libraries.navigation.internal.os.l_2;
import com.google.android.libraries.navigation.internal.pz.b_2;
import com.google.android.libraries.navigation.internal.pz.t_2;
import com.google.android.libraries.navigation.internal.qb.d;

import javax.annotation.Nullable;

public final class CameraViewport implements b_2 {
    private final GoogleMap map;
    private final t_2 cameraState;
    private final View view;
    private final r_2 settings;

    public CameraViewport(GoogleMap map, l_2 mapView, r_2 settings) {
        this.map = map;
        this.cameraState = mapView.i();
        this.view = mapView.B();
        this.settings = settings;
    }

    @Override // com.google.android.libraries.navigation.internal.pz.b_2
    public final int a() {
        // Measured sizes stay 0 until the view has been through an Android measure pass.
        return this.view.getMeasuredWidth();
    }

    @Override // com.google.android.libraries.navigation.internal.pz.b_2
    public final int b() {
        return this.view.getMeasuredHeight();
    }

    @Override // com.google.android.libraries.navigation.internal.pz.b_2
    public final void d(@Nullable d camera, int i, @Nullable TimeInterpolator timeInterpolator) {
        // A camera whose k is NaN is ignored unless flag c in the settings proto is true.
        if (Float.isNaN(camera.k) && !((gk_2) this.settings.b()).c) {
            return;
        }
        // A positive i goes to map.d along with the converted camera; zero or a negative value
        // uses map.c, which takes no i.
        if (i > 0) {
            this.map.d(x2.b_2.b(CameraConverter.convert(camera)), i, null);
        } else {
            this.map.c(x2.b_2.b(CameraConverter.convert(camera)));
        }
    }

    @Override // com.google.android.libraries.navigation.internal.pz.b_2
    public final t_2 c() {
        return this.cameraState;
    }
}
