// Part of the Google Navigation SDK stand-in: the Navigation SDK's map has followMyLocation, which
// play-services-maps 19's GoogleMap lacks; its callers hand the map to these methods instead.
package com.google.android.libraries.navigation;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.FollowMyLocationOptions;

public final class NavigationMap {
    private NavigationMap() {
    }

    /** The camera follows the device: 0 tilted, 1 top-down heading up, 2 top-down north up. */
    public static void followMyLocation(GoogleMap map, int perspective) {
        followMyLocation(map, perspective, null);
    }

    public static void followMyLocation(GoogleMap map, int perspective, FollowMyLocationOptions options) {
        GoogleMapRenderer renderer = map == null ? null : GoogleMapRenderer.of(map);
        if (renderer != null) renderer.followMyLocation(perspective, options);
    }
}
