package com.google.android.libraries.navigation.internal.routecallout

import com.google.android.libraries.navigation.internal.annotations.MapAnnotation
import com.google.android.libraries.navigation.internal.callouts.Callout
import com.google.android.libraries.navigation.internal.namedbranch.NamedBranch
import com.google.android.libraries.navigation.internal.traffic.PolylinePosition

/** A named branch together with its callout, annotation and position on the route. */
data class ManagedNamedBranch(
    val namedBranch: NamedBranch,
    val callout: Callout?,
    val annotation: MapAnnotation?,
    val polylinePosition: PolylinePosition?,
    var isShown: Boolean = false
)
