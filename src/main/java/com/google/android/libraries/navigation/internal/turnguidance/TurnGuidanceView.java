/*
 * Adapts the vn.k_2 base view so that two of its hooks, l and p, can be turned off with
 * setEnabled. p always returns o_2.b, whether or not the base ran. D always answers false, and C
 * does nothing. x registers the viewport given at construction.
 */
package com.google.android.libraries.navigation.internal.turnguidance;

import android.content.res.Resources;

import java.util.concurrent.Executor;

public final class TurnGuidanceView extends com.google.android.libraries.navigation.internal.vn.k_2 implements Enableable {
    private final com.google.android.libraries.navigation.internal.pz.b_2 viewport;
    /**
     * Starts false, so l and p skip the base work until setEnabled(true).
     */
    public boolean enabled;

    public TurnGuidanceView(com.google.android.libraries.navigation.internal.vo.g_2 modeSource,
            com.google.android.libraries.navigation.internal.gt.c_2 environment,
            com.google.android.libraries.navigation.internal.le.t_2 locationSource,
            com.google.android.libraries.navigation.internal.yr.a_2 eventSource, Resources resources,
            com.google.android.libraries.navigation.internal.os.l_2 mapView,
            com.google.android.libraries.navigation.internal.oy.b_2 mapSurface,
            com.google.android.libraries.navigation.internal.j.a_2 accessibility,
            com.google.android.libraries.navigation.internal.vt.p_2 routeSource,
            com.google.android.libraries.navigation.internal.em.d display, Executor executor,
            com.google.android.libraries.navigation.internal.qg.s_2 overlays,
            com.google.android.libraries.navigation.internal.vq.c_2 cameraConfig,
            com.google.android.libraries.navigation.internal.pz.b_2 viewport,
            com.google.android.libraries.navigation.internal.akh.a_2 cameraProvider,
            com.google.android.libraries.navigation.internal.ho.r_2 settings,
            com.google.android.libraries.navigation.internal.akh.a_2 trackerProvider) {
        // runTracker is the first super() argument, so the tracker's m() runs before the base
        // constructor.
        super(runTracker(trackerProvider, modeSource), environment, locationSource, eventSource, resources, mapView, mapSurface, accessibility, routeSource, display, executor, overlays, cameraConfig, environment.d().a.aT, com.google.android.libraries.navigation.internal.vo.u_2.a, cameraProvider, trackerProvider);
        this.viewport = viewport;
    }

    /**
     * Calls m() on the object from trackerProvider and returns first unchanged; static because no
     * instance code may run before super().
     */
    private static <T> T runTracker(com.google.android.libraries.navigation.internal.akh.a_2 trackerProvider, T first) {
        ((com.google.android.libraries.navigation.internal.pk.b_2) trackerProvider.a()).m();
        return first;
    }

    @Override // com.google.android.libraries.navigation.internal.vn.k_2
    protected final void l(com.google.android.libraries.navigation.internal.ail.an_2 an) {
        if (!this.enabled) {
            return;
        }
        // Reached only while enabled; otherwise the update is dropped.
        super.l(an);
    }

    @Override // com.google.android.libraries.navigation.internal.vn.k_2
    protected final com.google.android.libraries.navigation.internal.vo.o_2 p(boolean z) {
        if (!this.enabled) {
            return com.google.android.libraries.navigation.internal.vo.o_2.b;
        }
        // The base result is discarded in favour of o_2.b.
        super.p(z);
        return com.google.android.libraries.navigation.internal.vo.o_2.b;
    }

    @Override // com.google.android.libraries.navigation.internal.vn.k_2
    protected final boolean D(com.google.android.libraries.navigation.internal.ow.r_2 r, boolean z) {
        // Always false, whatever r and z are.
        return false;
    }

    @Override // com.google.android.libraries.navigation.internal.vn.k_2
    protected final void C() {
    }

    @Override // com.google.android.libraries.navigation.internal.vn.k_2
    protected final void x(com.google.android.libraries.navigation.internal.pz.c_2 c) {
        // Hands c the viewport from the constructor, not one built from mapView.
        c.a(this.viewport);
    }

    @Override // com.google.android.libraries.navigation.internal.turnguidance.Enableable
    public final void setEnabled(boolean z) {
        // Takes effect at the next l or p call.
        this.enabled = z;
    }
}
