/*
 * Turns a raw list of feature strings into four boolean flags by matching each string against the
 * FeatureType values. Flags are only ever set to true, so repeated parseFeatures calls accumulate
 * rather than replace.
 */
package net.fennora.carman.bluetooth;

import java.util.ArrayList;

public class FeatureSet {

    void parseFeatures(ArrayList features) {
        // A null or empty list leaves every flag as it was.
        if (features != null && features.size() > 0) {
            for(int i = 0; i < features.size(); ++i) {
                // Elements must be non-null Strings; any other element makes the cast or the
                // equals call throw. Matching is exact and case-sensitive, and unknown strings are
                // skipped. For example, ["hud", "xyz"] sets only hud.
                String feature = (String) features.get(i);
                if (feature.equals(FeatureType.WRC.getValue())) {
                    wrc = true;
                } else if (feature.equals(FeatureType.TPMS.getValue())) {
                    tpms = true;
                } else if (feature.equals(FeatureType.DMA.getValue())) {
                    dma = true;
                } else if (feature.equals(FeatureType.HUD.getValue())) {
                    hud = true;
                }
            }
        }
    }

    public boolean isHud() {
        return hud;
    }

    public enum FeatureType {
        WRC("wrc"),
        TPMS("tpms"),
        DMA("dma"),
        HUD("hud");

        private String value;

        FeatureType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    private boolean wrc;
    private boolean tpms;
    private boolean dma;
    private boolean hud;

    /**
     * True once any one of the four known features has been parsed, e.g. after ["tpms"].
     */
    public boolean hasAnyFeature() {
        return wrc || dma || tpms || hud;
    }

    public boolean isWrc() {
        return wrc;
    }
}
