/*
 * Sets one line layer's line-depth-occlusion-factor paint property in a Mapbox style, wrapping the
 * double in a bindgen Value before setStyleLayerProperty.
 */
package mapstyle;

import com.mapbox.bindgen.Value;
import com.mapbox.maps.Style;

public abstract class LineDepthStyles {
    public static final void setLineDepthOcclusionFactor(Style style, String str, double d) {
        applyLineDepthOcclusionFactor(style, str, d);
    }

    private static final void applyLineDepthOcclusionFactor(Style style, String layerId, double value) {
        style.setStyleLayerProperty(layerId, "line-depth-occlusion-factor", new Value(value));
    }
}
