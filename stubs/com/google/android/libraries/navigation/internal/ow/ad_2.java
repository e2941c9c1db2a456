// Stand-in for the Google Navigation SDK's minified polyline (not served): points in order, its
// length in meters, stretches of it and its simplification (Douglas-Peucker, tolerance in meters).
package com.google.android.libraries.navigation.internal.ow;

import com.google.android.libraries.navigation.internal.aid.ab_2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ad_2 {
    private final List<x_2> points;

    private ad_2(List<x_2> points) {
        this.points = Collections.unmodifiableList(new ArrayList<>(points));
    }

    /** The polyline through these points. */
    public static ad_2 c(List<x_2> points) {
        return new ad_2(points);
    }

    /** The polyline that a route's encoded polyline holds. */
    public static ad_2 e(ab_2 encoded) {
        return new ad_2(encoded.points);
    }

    public List<x_2> n() {
        return points;
    }

    public int h() {
        return points.size();
    }

    public x_2 i(int index) {
        return points.get(index);
    }

    /** The length in meters. */
    public double o() {
        double length = 0;
        for (int k = 1; k < points.size(); k++) {
            length += points.get(k - 1).distanceTo(points.get(k));
        }
        return length;
    }

    /** The stretch from this many meters along the line, this many meters long. */
    public ad_2 stretch(double startMeters, double lengthMeters) {
        if (startMeters < 0 || lengthMeters < 0 || startMeters + lengthMeters > o() + 1e-6) {
            throw new IllegalArgumentException("stretch outside the polyline");
        }
        List<x_2> out = new ArrayList<>();
        double end = startMeters + lengthMeters;
        double walked = 0;
        for (int k = 1; k < points.size(); k++) {
            x_2 a = points.get(k - 1);
            x_2 b = points.get(k);
            double segment = a.distanceTo(b);
            if (out.isEmpty() && walked + segment >= startMeters) {
                out.add(along(a, b, segment, startMeters - walked));
            }
            if (!out.isEmpty()) {
                if (walked + segment >= end) {
                    out.add(along(a, b, segment, end - walked));
                    break;
                }
                out.add(b);
            }
            walked += segment;
        }
        return new ad_2(out);
    }

    private static x_2 along(x_2 a, x_2 b, double segment, double meters) {
        double t = segment == 0 ? 0 : meters / segment;
        double[] d = b.metersFrom(a);
        return a.offsetBy(t * d[0], t * d[1]);
    }

    /** The line with the points dropped that lie within this tolerance of the simplified line. */
    public ad_2 s(float tolerance) {
        if (points.size() < 3) {
            return this;
        }
        boolean[] keep = new boolean[points.size()];
        keep[0] = true;
        keep[points.size() - 1] = true;
        simplify(0, points.size() - 1, tolerance, keep);
        List<x_2> out = new ArrayList<>();
        for (int k = 0; k < points.size(); k++) {
            if (keep[k]) {
                out.add(points.get(k));
            }
        }
        return new ad_2(out);
    }

    private void simplify(int first, int last, double tolerance, boolean[] keep) {
        double farthest = -1;
        int index = -1;
        for (int k = first + 1; k < last; k++) {
            x_2 p = points.get(k);
            double distance = p.distanceTo(p.nearestOnSegment(points.get(first), points.get(last)));
            if (distance > farthest) {
                farthest = distance;
                index = k;
            }
        }
        if (index >= 0 && farthest > tolerance) {
            keep[index] = true;
            simplify(first, index, tolerance, keep);
            simplify(index, last, tolerance, keep);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ad_2 && ((ad_2) o).points.equals(points);
    }

    @Override
    public int hashCode() {
        return points.hashCode();
    }

    @Override
    public String toString() {
        return "Polyline" + points;
    }
}
