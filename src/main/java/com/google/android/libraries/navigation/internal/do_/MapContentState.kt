/*
 * Computes isEnabled once on first access using MapContentEnabledProvider, then reuses that value.
 */
package com.google.android.libraries.navigation.internal.do_

import com.google.android.libraries.navigation.internal.ho.MapContentParameters

class MapContentState(
    val parameters: MapContentParameters
) {
    val isEnabled: Boolean by lazy(MapContentEnabledProvider(this))
}
