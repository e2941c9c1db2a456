// Stand-in for the Google Navigation SDK's minified map-ready callback (not served): told the map
// once it is there.
package x2;

import com.google.android.gms.maps.GoogleMap;

public interface d {
    void a(GoogleMap map);
}
