/*
 * Turns the reply to an incident list RPC into state on an IncidentDetailsModel. Both RpcHandler
 * callbacks funnel into applyResponse. That method writes the model's fields directly, sets its
 * load state and then calls notifyChanged once. Nothing is written or announced if the model is no
 * longer active when the reply arrives.
 */
package com.google.android.libraries.navigation.internal.incidentdetails;

import com.google.android.libraries.navigation.internal.incidentprotos.Incident;
import com.google.android.libraries.navigation.internal.incidentprotos.IncidentListResponse;
import com.google.android.libraries.navigation.internal.incidentcard.LoadState;
import com.google.android.libraries.navigation.internal.incidentres.IncidentStrings;
import com.google.android.libraries.navigation.internal.rpc.RpcContext;
import com.google.android.libraries.navigation.internal.rpc.RpcError;
import com.google.android.libraries.navigation.internal.rpc.RpcHandler;
import com.google.android.libraries.navigation.internal.rpc.RpcValue;
import com.google.android.libraries.navigation.internal.drawable.ResourceId;
import com.google.android.libraries.navigation.internal.metadata.IncidentMetadata;
import com.google.android.libraries.navigation.internal.res.Drawables;

import java.util.Objects;

final class IncidentLoadCallback implements RpcHandler {
    final IncidentDetailsModel model;

    public IncidentLoadCallback(IncidentDetailsModel incidentDetailsModel) {
        Objects.requireNonNull(incidentDetailsModel);
        this.model = incidentDetailsModel;
    }

    /**
     * The error branch is taken when response is null or error is set, so a success carrying a
     * null result also ends in the error state.
     */
    private void applyResponse(IncidentListResponse response, RpcError error) {
        IncidentDetailsModel incidentDetailsModel = this.model;
        // Responses arriving after the model became inactive are ignored.
        if (incidentDetailsModel.activeState.isActive()) {
            if (response != null && error == null) {
                // An empty list still counts as a finished load, only with the empty-result
                // message instead of incident details.
                if (response.incidents.isEmpty()) {
                    incidentDetailsModel.statusMessage = incidentDetailsModel.context.getString(IncidentStrings.emptyResultMessage);
                    incidentDetailsModel.loadState = LoadState.LOADED;
                } else {
                    // Only the first incident is used; any others in the list are ignored.
                    Incident incident = response.incidents.get(0);
                    incidentDetailsModel.applyMetadata(IncidentMetadata.fromProto(incident));
                    String primaryText = incident.primaryText;
                    // Texts are copied only as a pair: primary "A" with secondary "" leaves both
                    // model fields at their previous values.
                    if (!primaryText.isEmpty()) {
                        String secondaryText = incident.secondaryText;
                        if (!secondaryText.isEmpty()) {
                            incidentDetailsModel.primaryText = primaryText;
                            incidentDetailsModel.secondaryText = secondaryText;
                        }
                    }
                    incidentDetailsModel.loadState = LoadState.LOADED;
                }
            } else {
                // Failure sets message, icon and state together before the single notification
                // below.
                incidentDetailsModel.statusMessage = incidentDetailsModel.context.getString(IncidentStrings.loadErrorMessage);
                incidentDetailsModel.icon = ResourceId.of(Drawables.errorIcon);
                incidentDetailsModel.loadState = LoadState.ERROR;
            }
            incidentDetailsModel.changeNotifier.notifyChanged(incidentDetailsModel);
        }
    }

    @Override // com.google.android.libraries.navigation.internal.rpc.RpcHandler
    public void onFailure(RpcContext rpcContext, RpcValue rpcValue) {
        applyResponse(null, rpcValue.error);
    }

    @Override // com.google.android.libraries.navigation.internal.rpc.RpcHandler
    public void onSuccess(RpcContext rpcContext, Object obj) {
        // obj must be an IncidentListResponse; any other non-null type makes the cast throw
        // ClassCastException.
        applyResponse((IncidentListResponse) obj, null);
    }
}
