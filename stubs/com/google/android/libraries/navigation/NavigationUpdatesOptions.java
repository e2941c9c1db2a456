// Stand-in for the Google Navigation SDK's NavigationUpdatesOptions (not served): what the
// turn-by-turn updates sent to the app's service hold.
package com.google.android.libraries.navigation;

import android.util.DisplayMetrics;

public class NavigationUpdatesOptions {
    /** How the step images come: none, or as bitmaps. */
    public static class GeneratedStepImagesType {
        public static final int NONE = 0;
        public static final int BITMAP = 1;
    }

    final int numNextStepsToPreview;
    final int generatedStepImagesType;
    final DisplayMetrics displayMetrics;

    private NavigationUpdatesOptions(Builder b) {
        numNextStepsToPreview = b.numNextStepsToPreview;
        generatedStepImagesType = b.generatedStepImagesType;
        displayMetrics = b.displayMetrics;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int numNextStepsToPreview;
        private int generatedStepImagesType;
        private DisplayMetrics displayMetrics;

        public Builder setNumNextStepsToPreview(int steps) {
            this.numNextStepsToPreview = steps;
            return this;
        }

        public Builder setGeneratedStepImagesType(int type) {
            this.generatedStepImagesType = type;
            return this;
        }

        public Builder setDisplayMetrics(DisplayMetrics metrics) {
            this.displayMetrics = metrics;
            return this;
        }

        public NavigationUpdatesOptions build() {
            return new NavigationUpdatesOptions(this);
        }
    }
}
