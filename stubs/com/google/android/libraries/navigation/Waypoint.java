// Stand-in for the Google Navigation SDK's Waypoint (not served): a place that a route goes to,
// given by its coordinates or by a Places id (the navigator looks the id up).
package com.google.android.libraries.navigation;

import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

public class Waypoint {
    private final String title;
    private final LatLng position;
    private final String placeId;

    public Waypoint(String title, LatLng position) {
        this(title, position, null);
    }

    Waypoint(String title, LatLng position, String placeId) {
        this.title = title;
        this.position = position;
        this.placeId = placeId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getTitle() {
        return title;
    }

    /** The coordinates; null for a waypoint given by its place id. */
    public LatLng getPosition() {
        return position;
    }

    public String getPlaceId() {
        return placeId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Waypoint)) return false;
        Waypoint w = (Waypoint) o;
        return Objects.equals(position, w.position) && Objects.equals(placeId, w.placeId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(position, placeId);
    }

    @Override
    public String toString() {
        return "Waypoint{" + title + " " + (placeId != null ? placeId : position) + "}";
    }

    /** A place id that is not one. */
    public static class UnsupportedPlaceIdException extends Exception {
        public UnsupportedPlaceIdException(String message) {
            super(message);
        }
    }

    public static class Builder {
        private String title;
        private LatLng position;
        private String placeId;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLatLng(double latitude, double longitude) {
            this.position = new LatLng(latitude, longitude);
            this.placeId = null;
            return this;
        }

        public Builder setPlaceIdString(String placeId) {
            this.placeId = placeId;
            this.position = null;
            return this;
        }

        /** Routing hints that a straight-line route has no use for. */
        public Builder setVehicleStopover(boolean stopover) {
            return this;
        }

        public Builder setPreferSameSideOfRoad(boolean sameSide) {
            return this;
        }

        public Waypoint build() throws UnsupportedPlaceIdException {
            if (position == null && (placeId == null || placeId.trim().isEmpty() || placeId.contains("/"))) {
                throw new UnsupportedPlaceIdException("not a place id: " + placeId);
            }
            return new Waypoint(title, position, placeId);
        }
    }
}
