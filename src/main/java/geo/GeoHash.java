/*
 * Encodes a point by halving the longitude and latitude ranges in turn, one bit per halving, five
 * bits per base-32 character. Decoding replays the same halvings, so decoding an encoded hash
 * gives the centre of the cell holding the point.
 */
package geo;

import com.mapbox.geojson.Point;

/** Geohash: a coordinate as a base-32 text whose every character halves the cell again. */
public final class GeoHash {
    /**
     * The standard geohash alphabet, which leaves out a, i, l and o.
     */
    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";

    private GeoHash() {
    }

    public static String encode(double latitude, double longitude, int precision) {
        double[] lat = {-90, 90};
        double[] lon = {-180, 180};
        StringBuilder hash = new StringBuilder();
        boolean even = true;
        int bit = 0;
        int ch = 0;
        while (hash.length() < precision) {
            // Bits alternate, longitude first, so characters carry three longitude bits and two
            // latitude bits, or the reverse.
            double[] range = even ? lon : lat;
            double value = even ? longitude : latitude;
            double mid = (range[0] + range[1]) / 2;
            ch <<= 1;
            // A value on the midpoint takes the upper half, so 0,0 encodes as "s" followed by
            // zeros (bits 11000 give 24, which is s).
            if (value >= mid) {
                ch |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            even = !even;
            if (++bit == 5) {
                hash.append(BASE32.charAt(ch));
                bit = 0;
                ch = 0;
            }
        }
        return hash.toString();
    }

    /** The centre of the hash's cell, or null where the text is no geohash. */
    public static Point decode(String hash) {
        if (hash == null || hash.isEmpty()) return null;
        double[] lat = {-90, 90};
        double[] lon = {-180, 180};
        boolean even = true;
        // Lower-casing first means upper-case hashes are accepted; any character outside the
        // alphabet returns null.
        for (char c : hash.toLowerCase().toCharArray()) {
            int cd = BASE32.indexOf(c);
            if (cd < 0) return null;
            for (int mask = 16; mask > 0; mask >>= 1) {
                double[] range = even ? lon : lat;
                double mid = (range[0] + range[1]) / 2;
                if ((cd & mask) != 0) range[0] = mid; else range[1] = mid;
                even = !even;
            }
        }
        return Point.fromLngLat((lon[0] + lon[1]) / 2, (lat[0] + lat[1]) / 2);
    }
}
