/*
 * Runnable run on the model's executor that converts a loaded resource into the model's icon and
 * then notifies listeners of the change.
 */
package com.google.android.libraries.navigation.internal.incidentdetails;

import com.google.android.libraries.navigation.internal.icons.IconUtils;
import com.google.android.libraries.navigation.internal.resourceloading.Resource;

final class ResultUpdater implements Runnable {
    private final ModelUpdateCallback outer;
    private final Resource result;

    public ResultUpdater(ModelUpdateCallback modelUpdateCallback, Resource resource) {
        this.outer = modelUpdateCallback;
        this.result = resource;
    }

    @Override // java.lang.Runnable
    public final void run() {
        IncidentDetailsModel incidentDetailsModel = this.outer.model;
        // Overwrites whatever icon was set before, including the error icon applied by
        // IncidentLoadCallback.
        incidentDetailsModel.icon = IconUtils.toIcon(this.result);
        incidentDetailsModel.changeNotifier.notifyChanged(incidentDetailsModel);
    }
}
