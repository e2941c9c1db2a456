// Stand-in for the Google Navigation SDK's minified navigation state while guiding (not served):
// whether the route is new (e) and the guidance state (h()).
package com.google.android.libraries.navigation.internal.ta;

import com.google.android.libraries.navigation.internal.sz.b_2;

public final class e_2 implements b_2 {
    public final boolean e;
    private final GuidanceState guidance;

    public e_2(boolean newRoute, GuidanceState guidance) {
        this.e = newRoute;
        this.guidance = guidance;
    }

    /** The state while guiding, or null when the state is another one (not guiding). */
    public static e_2 a(b_2 state) {
        return state instanceof e_2 ? (e_2) state : null;
    }

    public GuidanceState h() {
        return guidance;
    }
}
