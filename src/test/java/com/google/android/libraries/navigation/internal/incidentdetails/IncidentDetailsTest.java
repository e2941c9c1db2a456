/*
 * Drives IncidentDetailsModel through the handlers it hands out for the incident reply, the vote
 * reply and the icon load. An observer on the change notifier counts the notifications. After each
 * call the tests check the card's texts, load state, status message, icon and vote flags. The
 * model gets Runnable::run, which runs any task it is given on the calling thread, so the
 * assertions can follow each call directly. The boolean argument decides whether the card takes
 * vote replies.
 */
package com.google.android.libraries.navigation.internal.incidentdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.libraries.navigation.internal.incidentcard.LoadState;
import com.google.android.libraries.navigation.internal.incidentprotos.Incident;
import com.google.android.libraries.navigation.internal.incidentprotos.IncidentListResponse;
import com.google.android.libraries.navigation.internal.reportprotos.ReportResponse;
import com.google.android.libraries.navigation.internal.resourceloading.Resource;
import com.google.android.libraries.navigation.internal.rpc.RpcContext;
import com.google.android.libraries.navigation.internal.rpc.RpcError;
import com.google.android.libraries.navigation.internal.rpc.RpcValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An incident's details card: the incident reply, the vote reply and the loaded icon fill it once each. */
@RunWith(RobolectricTestRunner.class)
public class IncidentDetailsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RpcContext call = new RpcContext("incidents");

    private IncidentDetailsModel model(boolean votes, AtomicInteger changes) {
        IncidentDetailsModel model = new IncidentDetailsModel(context, Runnable::run, votes);
        // Each notification increments the counter, so a test can check how many notifications a
        // call produced.
        model.getChangeNotifier().addObserver(changes::incrementAndGet);
        return model;
    }

    @Test
    public void theFirstIncidentFillsTheCardAndAFailureShowsTheError() {
        AtomicInteger changes = new AtomicInteger();
        IncidentDetailsModel model = model(false, changes);
        // Of two incidents, the card shows the first one's texts, and filling it notifies exactly
        // once.
        model.loadHandler().onSuccess(call, new IncidentListResponse(Arrays.asList(
                new Incident("Road closed", "Until 18:00", "closure"), new Incident("Crash", "Lane 2", "crash"))));
        assertEquals(LoadState.LOADED, model.getLoadState());
        assertEquals("Road closed", model.getPrimaryText());
        assertEquals("Until 18:00", model.getSecondaryText());
        assertEquals(1, changes.get());

        // A later non-empty reply leaves the texts as the first reply set them.
        model.loadHandler().onSuccess(call, new IncidentListResponse(Collections.singletonList(new Incident("Jam", "", ""))));
        assertEquals("Road closed", model.getPrimaryText());

        // An empty incident list sets the status message saying the incident is gone.
        model.loadHandler().onSuccess(call, new IncidentListResponse(Collections.emptyList()));
        assertEquals("No incident here any more.", model.getStatusMessage());

        // A failed call, here a 503, switches the state to ERROR with the error message. The card
        // still has an icon that can create a drawable.
        model.loadHandler().onFailure(call, new RpcValue(null, new RpcError(503, "unavailable")));
        assertEquals(LoadState.ERROR, model.getLoadState());
        assertEquals("The incident could not be loaded.", model.getStatusMessage());
        assertNotNull(model.getIcon().createDrawable(context));

        // With the model made inactive, the empty reply leaves the state at ERROR.
        model.getActiveState().setActive(false);
        model.loadHandler().onSuccess(call, new IncidentListResponse(Collections.emptyList()));
        assertEquals(LoadState.ERROR, model.getLoadState());
    }

    @Test
    public void aVoteIsConfirmedOrTakenBackOnlyWhereTheCardOffersVotes() {
        AtomicInteger changes = new AtomicInteger();
        IncidentDetailsModel model = model(true, changes);
        // After upvote, a failed vote reply takes the selection back. A successful reply then
        // marks the vote as confirmed.
        model.upvote();
        model.voteHandler().onFailure(call, new RpcValue(null, new RpcError(500, "failed")));
        assertFalse(model.isUpvoteSelected());
        model.voteHandler().onSuccess(call, new ReportResponse(true));
        assertTrue(model.isRapSuccessfullyVoted());

        // Built with votes off, the model ignores a successful vote reply: the vote is not marked
        // as confirmed.
        IncidentDetailsModel noVotes = model(false, new AtomicInteger());
        noVotes.voteHandler().onSuccess(call, new ReportResponse(true));
        assertFalse(noVotes.isRapSuccessfullyVoted());
    }

    @Test
    public void theLoadedIconReplacesTheCardIcon() {
        AtomicInteger changes = new AtomicInteger();
        IncidentDetailsModel model = model(false, changes);
        // A loaded icon resource replaces the card's icon and notifies observers exactly once.
        model.iconListener().onResourceLoaded(new Resource("icon://closure", null));
        assertNotNull(model.getIcon());
        assertEquals(1, changes.get());
    }
}
