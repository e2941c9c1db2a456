// Stand-in for the Google Navigation SDK's minified location (not served): its point (f()) and
// whether it is a usable fix (z().a). Made from a sample, it is built up: its time, u(latitude,
// longitude), its accuracy d, and a() for the fix that it carries on.
package com.google.android.libraries.navigation.internal.dv;

import com.google.android.libraries.navigation.internal.ow.x_2;
import java.time.Duration;

public class t_2 {
    private x_2 point;
    private final Fix fix;
    public float d = Float.NaN;

    public t_2(x_2 point, boolean usable) {
        this.point = point;
        this.fix = new Fix(usable);
    }

    public t_2(Duration time) {
        this.fix = new Fix(true);
    }

    public x_2 f() {
        return point;
    }

    public Fix z() {
        return fix;
    }

    public void u(double latitude, double longitude) {
        this.point = new x_2(latitude, longitude);
    }

    public u_2 a() {
        return new u_2();
    }

    public static final class Fix {
        public final boolean a;

        Fix(boolean usable) {
            this.a = usable;
        }
    }
}
