/*
 * Immutable holder for the portrait rectangle, landscape rectangle and display metrics used for
 * split mirroring. Instances come from the nested Builder, which refuses to build while any part
 * is missing. The getters are package-private, so only code in this package reads the values.
 */
package net.fennora.carman.common.base;

import android.graphics.Rect;
import android.util.DisplayMetrics;

public class SplitMirrorConfig {
    private final DisplayMetrics splitDisplayMetrics;

    private final Rect portraitRect;
    private final Rect landscapeRect;

    /**
     * Stores the given references as they are, and performs no null checks; only build checks for
     * nulls.
     */
    public SplitMirrorConfig(Rect portraitRect, Rect landscapeRect, DisplayMetrics splitDisplayMetrics) {
        this.portraitRect = portraitRect;
        this.landscapeRect = landscapeRect;
        this.splitDisplayMetrics = splitDisplayMetrics;
    }

    Rect getLandscapeRect() {
        return landscapeRect;
    }

    Rect getPortraitRect() {
        return portraitRect;
    }

    DisplayMetrics getSplitDisplayMetrics() {
        return splitDisplayMetrics;
    }

    @Override
    public String toString() {
        return "SplitMirrorConfig{" +
                "portraitRect=" + portraitRect +
                ", landscapeRect=" + landscapeRect +
                ", splitDisplayMetrics=" + splitDisplayMetrics +
                '}';
    }

    /**
     * Setters return the builder, so calls can be chained. build checks the fields in the order
     * portrait, landscape, metrics and throws on the first null. For example, a builder with only
     * the portrait rectangle set fails with "landscapeRect null".
     */
    public static class Builder {
        private Rect portraitRect;
        private Rect landscapeRect;
        private DisplayMetrics splitDisplayMetrics;

        public Builder setPortraitRect(Rect rect) {
            this.portraitRect = rect;
            return this;
        }

        public Builder setLandscapeRect(Rect rect) {
            this.landscapeRect = rect;
            return this;
        }

        public Builder setSplitDisplayMetrics(DisplayMetrics displayMetrics) {
            this.splitDisplayMetrics = displayMetrics;
            return this;
        }

        public SplitMirrorConfig build() {
            if (portraitRect == null) {
                throw new RuntimeException("portraitRect null");
            }
            if (landscapeRect == null) {
                throw new RuntimeException("landscapeRect null");
            }
            if (splitDisplayMetrics == null) {
                throw new RuntimeException("splitDisplayMetrics null");
            }
            return new SplitMirrorConfig(portraitRect, landscapeRect,
                    splitDisplayMetrics);
        }
    }
}
