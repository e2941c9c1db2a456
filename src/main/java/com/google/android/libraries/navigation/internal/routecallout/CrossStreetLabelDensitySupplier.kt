package com.google.android.libraries.navigation.internal.routecallout

import com.google.android.libraries.navigation.internal.roadlabels.CrossStreetRoadLabelDensity
import com.google.android.libraries.navigation.internal.roadlabels.RoadLabelDensityConfig

/** Provides the cross street label density settings to the declutterer. */
internal class CrossStreetLabelDensitySupplier(private val owner: CalloutDeclutterer) : qf.a_2 {

    /** Returns the configured cross-street road label density, or DEFAULT when it is unknown. */
    override fun invoke(): Any {
        // An unrecognised density number gives null here.
        var density = CrossStreetRoadLabelDensity.forNumber(
            (owner.navigationParams.get() as RoadLabelDensityConfig).crossStreetRoadLabelDensity
        )

        // The fallback means invoke never returns null, even for a configured value it does not
        // recognise.
        if (density == null) {
            density = CrossStreetRoadLabelDensity.DEFAULT
        }

        return density
    }
}
