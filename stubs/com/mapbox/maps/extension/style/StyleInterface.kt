// Stand-in for the Mapbox Maps SDK's StyleInterface (not served): what a loaded style answers.
package com.mapbox.maps.extension.style

import android.graphics.Bitmap
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.StyleObjectInfo
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source

interface StyleInterface {
    val styleURI: String
    val styleJSON: String
    val styleLayers: List<StyleObjectInfo>
    val styleSources: List<StyleObjectInfo>
    fun styleLayerExists(layerId: String): Boolean
    fun styleSourceExists(sourceId: String): Boolean
    fun getStyleLayer(layerId: String): Layer?
    fun getStyleSource(sourceId: String): Source?
    fun removeStyleLayer(layerId: String): Expected<String, Any>
    /**
     * Style changes here answer with Expected<String, Any>, where the Mapbox SDK's style methods
     * give Expected<String, None>.
     */
    fun removeStyleSource(sourceId: String): Expected<String, Any>
    fun moveStyleLayer(layerId: String, layerPosition: LayerPosition?): Expected<String, Any>
    fun setStyleLayerProperty(layerId: String, property: String, value: Value): Expected<String, Any>
    fun addImage(imageId: String, bitmap: Bitmap): Expected<String, Any>
    fun getStyleImage(imageId: String): Bitmap?
    fun hasStyleImage(imageId: String): Boolean
    fun removeStyleImage(imageId: String): Expected<String, Any>
}
