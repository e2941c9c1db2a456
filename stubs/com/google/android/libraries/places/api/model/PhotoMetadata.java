// Stand-in for the Places SDK's PhotoMetadata (not served): a place's photo, with the SDK's
// minified accessors g() its width and f() its height in pixels.
package com.google.android.libraries.places.api.model;

public class PhotoMetadata {
    private final int width;
    private final int height;

    public PhotoMetadata(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int g() {
        return width;
    }

    public int f() {
        return height;
    }
}
