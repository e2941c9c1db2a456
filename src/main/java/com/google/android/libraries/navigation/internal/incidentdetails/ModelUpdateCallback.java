/*
 * Receives each loaded resource and, if the model is still active, posts a ResultUpdater to the
 * model's executor to apply it; resources arriving for an inactive model are dropped.
 */
package com.google.android.libraries.navigation.internal.incidentdetails;

import com.google.android.libraries.navigation.internal.resourceloading.Resource;
import com.google.android.libraries.navigation.internal.resourceloading.ResourceListener;

import java.util.Objects;

final class ModelUpdateCallback implements ResourceListener {
    final IncidentDetailsModel model;

    public ModelUpdateCallback(IncidentDetailsModel incidentDetailsModel) {
        Objects.requireNonNull(incidentDetailsModel);
        this.model = incidentDetailsModel;
    }

    @Override // com.google.android.libraries.navigation.internal.resourceloading.ResourceListener
    public final void onResourceLoaded(Resource resource) {
        IncidentDetailsModel incidentDetailsModel = this.model;
        if (incidentDetailsModel.activeState.isActive()) {
            // Activity is checked only here, at load time; the posted ResultUpdater does not check
            // it again.
            incidentDetailsModel.executor.execute(new ResultUpdater(this, resource));
        }
    }
}
