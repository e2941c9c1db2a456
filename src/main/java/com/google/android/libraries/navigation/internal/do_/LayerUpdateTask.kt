/*
 * Persists the manager's enabled layers and the shared explicitly-set layers to settings under
 * their two keys.
 */
package com.google.android.libraries.navigation.internal.do_

import com.google.android.libraries.navigation.internal.dp.MapLayer
import kotlin.jvm.internal.Ref
import java.util.EnumSet

internal class LayerUpdateTask(
    private val manager: LayerManager,
    private val state: Ref.ObjectRef<EnumSet<MapLayer>>
) : Runnable {
    override fun run() {
        val currentManager = manager
        val settings = currentManager.gmmSettings
        // Reads the field at run time, so it writes whatever value the manager holds by then.
        settings.setEnumSet(currentManager.enabledLayersKey, currentManager.enabledLayers)
        val explicitlySet = state.element
        settings.setEnumSet(currentManager.layersExplicitlySetByUserKey, explicitlySet)
    }
}
