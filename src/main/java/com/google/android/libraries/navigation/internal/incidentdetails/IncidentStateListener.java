/*
 * Reacts to the result of a report RPC tied to the model's vote controls. A failure clears both
 * vote selections and both submitting flags. A success marks the vote as recorded through
 * rapSuccessfullyVoted. Either path does nothing unless the model is active and hasRapButton()
 * returns true, and each path that changes state calls notifyChanged once.
 */
package com.google.android.libraries.navigation.internal.incidentdetails;

import android.text.TextUtils;

import com.google.android.libraries.navigation.internal.reportprotos.ReportResponse;
import com.google.android.libraries.navigation.internal.res.ReportStrings;
import com.google.android.libraries.navigation.internal.rpc.RpcContext;
import com.google.android.libraries.navigation.internal.rpc.RpcHandler;
import com.google.android.libraries.navigation.internal.rpc.RpcValue;

import java.util.Objects;

final class IncidentStateListener implements RpcHandler {
    /**
     * The model this listener updates; the constructor rejects null.
     */
    final IncidentDetailsModel model;

    public IncidentStateListener(IncidentDetailsModel incidentDetailsModel) {
        Objects.requireNonNull(incidentDetailsModel);
        this.model = incidentDetailsModel;
    }

    @Override // com.google.android.libraries.navigation.internal.rpc.RpcHandler
    public void onFailure(RpcContext rpcContext, RpcValue rpcValue) {
        IncidentDetailsModel incidentDetailsModel = this.model;
        // Resetting all four flags leaves both vote fields unselected and not submitting,
        // whichever vote was sent.
        if (incidentDetailsModel.activeState.isActive() && incidentDetailsModel.hasRapButton()) {
            incidentDetailsModel.upvoteSelected = false;
            incidentDetailsModel.downvoteSelected = false;
            incidentDetailsModel.upvoteSubmitting = false;
            incidentDetailsModel.downvoteSubmitting = false;
            incidentDetailsModel.changeNotifier.notifyChanged(incidentDetailsModel);
            String string = incidentDetailsModel.context.getString(ReportStrings.failureMessage);
            if (string != null) {
                // The result of this check is not used.
                TextUtils.isEmpty(string);
            }
        }
    }

    @Override // com.google.android.libraries.navigation.internal.rpc.RpcHandler
    public void onSuccess(RpcContext rpcContext, Object obj) {
        ReportResponse response = (ReportResponse) obj;
        IncidentDetailsModel incidentDetailsModel = this.model;
        // The success path leaves the selection and submitting flags as they are and only sets
        // rapSuccessfullyVoted.
        if (incidentDetailsModel.activeState.isActive() && incidentDetailsModel.hasRapButton()) {
            CharSequence subtitleText = incidentDetailsModel.secondaryText;
            if (subtitleText != null) {
                // The result of this check is not used.
                TextUtils.isEmpty(subtitleText);
            }
            incidentDetailsModel.rapSuccessfullyVoted = true;
            incidentDetailsModel.changeNotifier.notifyChanged(incidentDetailsModel);
        }
    }
}
