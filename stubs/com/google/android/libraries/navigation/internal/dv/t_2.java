// Stand-in for the Google Navigation SDK's minified location (not served): its point (f()) and
// whether it is a usable fix (z().a).
package com.google.android.libraries.navigation.internal.dv;

import com.google.android.libraries.navigation.internal.ow.x_2;

public class t_2 {
    private final x_2 point;
    private final Fix fix;

    public t_2(x_2 point, boolean usable) {
        this.point = point;
        this.fix = new Fix(usable);
    }

    public x_2 f() {
        return point;
    }

    public Fix z() {
        return fix;
    }

    public static final class Fix {
        public final boolean a;

        Fix(boolean usable) {
            this.a = usable;
        }
    }
}
