/*
 * Turns a loaded icon resource into a drawable, stores it as the owning IncidentCard's info-sheet
 * icon, then passes the card to its binder so the view shows it.
 */
package com.google.android.libraries.navigation.internal.incidentcard2

import com.google.android.libraries.navigation.internal.icons.IconUtils
import com.google.android.libraries.navigation.internal.resourceloading.Resource
import com.google.android.libraries.navigation.internal.resourceloading.ResourceListener

internal class IconLoadCallback(
    private val owner: IncidentCard,
) : ResourceListener {
    override fun onIconLoaded(resource: Resource) {
        owner.infoSheetIcon = IconUtils.iconFromResource(resource)
        owner.curvularBinder.update(owner)
    }
}
