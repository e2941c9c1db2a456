/*
 * Works out, once at construction, which map layers start enabled and which count as explicitly
 * chosen by the user. It reads both sets from settings, falling back to the legacy per-layer
 * states when no explicit set is stored. It then keeps only restorable, supported layers, strips
 * incompatible ones and adds defaults the user has not chosen. The results are written back to
 * settings by a LayerUpdateTask on backgroundExecutor, which shares the explicit set through a
 * Ref.
 */
package com.google.android.libraries.navigation.internal.do_

import com.google.android.libraries.navigation.internal.acd.es
import com.google.android.libraries.navigation.internal.acd.fa_2
import com.google.android.libraries.navigation.internal.acd.fv
import com.google.android.libraries.navigation.internal.dp.AnnotationValue
import com.google.android.libraries.navigation.internal.dp.MapLayer
import com.google.android.libraries.navigation.internal.ka.CountedDrawable
import com.google.android.libraries.navigation.internal.ka.GmmSettings
import com.google.android.libraries.navigation.internal.on.StateView
import javax.annotation.concurrent.ThreadSafe
import kotlin.jvm.internal.Ref
import java.util.EnumSet
import java.util.concurrent.Executor

@ThreadSafe
class LayerManager(
    val gmmSettings: GmmSettings,
    private val backgroundExecutor: Executor,
    val enabledLayersKey: CountedDrawable<EnumSet<MapLayer>>,
    val layersExplicitlySetByUserKey: CountedDrawable<EnumSet<MapLayer>>,
    private val restorableLayers: fv<MapLayer>,
    private val defaultLayers: fv<MapLayer>,
    private val supportedLayers: fv<MapLayer>,
    private val incompatibleLayers: fa_2<MapLayer, Collection<MapLayer>>,
    private val oldLayerStates: fa_2<MapLayer, Boolean>
) : AnnotationValue {
    
    /**
     * Fixed check order for incompatibilities: if TRAFFIC and SATELLITE are both enabled and
     * TRAFFIC lists SATELLITE as incompatible, TRAFFIC is visited first and removes SATELLITE,
     * which is then skipped.
     */
    private val allLayers: es<MapLayer> = es.q(
        MapLayer.TRAFFIC, 
        MapLayer.TRANSIT, 
        MapLayer.BICYCLING,
        MapLayer.SATELLITE, 
        MapLayer.TERRAIN, 
        MapLayer.COVID19, 
        MapLayer.STREETVIEW,
        MapLayer.THREE_DIMENSIONAL, 
        MapLayer.AIR_QUALITY
    )

    @JvmField
    var enabledLayers: EnumSet<MapLayer> = gmmSettings.getEnumSet(enabledLayersKey, MapLayer::class.java)

    init {
        // Mutable state holder for the background task
        val stateStorage: Ref.ObjectRef<EnumSet<MapLayer>> = Ref.ObjectRef<EnumSet<MapLayer>>().apply {
            element = gmmSettings.getEnumSet(layersExplicitlySetByUserKey, MapLayer::class.java)
        }
        
        // Nothing stored yet: migrate from the legacy per-layer states.
        if (stateStorage.element.isEmpty()) {
            val states = oldLayerStates
            val legacyEnabled = states.keys.filter { states[it] == true }
            enabledLayers = toEnumSet(legacyEnabled)
            // Every legacy key counts as explicit if it is restorable and supported, whether it
            // was stored true or false, so a layer turned off earlier is not re-added as a
            // default.
            val legacyExplicit = states.keys.filter { isRestorable(it) && isSupported(it) }
            stateStorage.element = toEnumSet(legacyExplicit)
        }

        enabledLayers = toEnumSet(enabledLayers.filter { 
            isRestorable(it) && isSupported(it) 
        })

        allLayers.forEach { layer ->
            if (enabledLayers.contains(layer)) {
                val incompatible = getIncompatibleLayers(layer)
                enabledLayers.removeAll(incompatible.toSet())
                
                // Defaults that conflict with an explicitly chosen layer are marked explicit as
                // well, which keeps the default-adding step below from bringing them back.
                if (stateStorage.element.contains(layer)) {
                    stateStorage.element.addAll(getIncompatibleLayers(layer).filter {
                        isRestorable(it) && isSupported(it) && defaultLayers.contains(it)
                    })
                }
            }
        }

        // A default is added only if the user has not set it and none of its incompatible layers
        // is currently enabled.
        enabledLayers.addAll(defaultLayers.filter { 
            !stateStorage.element.contains(it)
        }.filter { layer ->
            enabledLayers.intersect(toEnumSet(getIncompatibleLayers(layer))).isEmpty()
        })

        // The task reads enabledLayers and the shared explicit set when it runs, not when it is
        // queued.
        backgroundExecutor.execute(LayerUpdateTask(this, stateStorage))
    }

    override fun getEnabledLayers(): EnumSet<MapLayer> {
        throw NullPointerException()
    }

    override fun setLayerEnabled(layer: MapLayer) {
        throw NullPointerException()
    }

    override fun observeEnabledLayers(): StateView<EnumSet<MapLayer>> {
        // Reads the settings key, so it reflects what LayerUpdateTask writes rather than the
        // in-memory field.
        return gmmSettings.getObservableEnumSet(enabledLayersKey, MapLayer::class.java)
    }

    private fun getIncompatibleLayers(layer: MapLayer): Collection<MapLayer> {
        // A layer with no entry conflicts with nothing.
        return incompatibleLayers[layer] ?: emptyList()
    }

    private fun isRestorable(layer: MapLayer): Boolean {
        return restorableLayers.contains(layer)
    }

    private fun isSupported(layer: MapLayer): Boolean {
        return supportedLayers.contains(layer)
    }

    companion object {
        /**
         * EnumSet.copyOf throws on an empty collection that is not an EnumSet, hence the noneOf
         * branch.
         */
        private fun toEnumSet(layers: Collection<MapLayer>): EnumSet<MapLayer> {
            return if (layers.isEmpty()) {
                EnumSet.noneOf(MapLayer::class.java)
            } else {
                EnumSet.copyOf(layers)
            }
        }
    }
}
