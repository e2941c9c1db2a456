// Stand-in for the Navigation SDK map's FollowMyLocationOptions (not in play-services-maps 19): the
// zoom that the camera keeps while it follows the device.
package com.google.android.gms.maps.model;

public final class FollowMyLocationOptions {
    private final Float zoomLevel;

    private FollowMyLocationOptions(Float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Null keeps the zoom that the camera has. */
    public Float getZoomLevel() {
        return zoomLevel;
    }

    public static final class Builder {
        private Float zoomLevel;

        public Builder setZoomLevel(Float zoomLevel) {
            this.zoomLevel = zoomLevel;
            return this;
        }

        public FollowMyLocationOptions build() {
            return new FollowMyLocationOptions(zoomLevel);
        }
    }
}
