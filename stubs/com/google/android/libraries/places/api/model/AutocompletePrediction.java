// Stand-in for the Places SDK's AutocompletePrediction (not served): a place whose name completes
// the query. Minified as the app calls it: c() the full text, e() the place's name, f() the rest
// of its address (each given a style to mark the matched part, which this stand-in leaves plain).
package com.google.android.libraries.places.api.model;

import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final Integer distanceMeters;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, Integer distanceMeters) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.distanceMeters = distanceMeters;
    }

    public String getPlaceId() {
        return placeId;
    }

    public Integer getDistanceMeters() {
        return distanceMeters;
    }

    public CharSequence c(CharacterStyle style) {
        return secondaryText == null || secondaryText.isEmpty() ? primaryText : primaryText + ", " + secondaryText;
    }

    public CharSequence e(CharacterStyle style) {
        return primaryText;
    }

    public CharSequence f(CharacterStyle style) {
        return secondaryText;
    }
}
