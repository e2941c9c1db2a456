// Stand-in for the Google Navigation SDK's incident details model (not served): what the details
// card of an incident shows, filled by the incident and vote replies and by the loaded icon; its
// observers are told once per change.
package com.google.android.libraries.navigation.internal.incidentdetails;

import android.content.Context;
import com.google.android.libraries.navigation.internal.drawable.DrawableProvider;
import com.google.android.libraries.navigation.internal.incidentcard.LoadState;
import com.google.android.libraries.navigation.internal.metadata.IncidentMetadata;
import com.google.android.libraries.navigation.internal.rpc.RpcHandler;
import com.google.android.libraries.navigation.internal.resourceloading.ResourceListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class IncidentDetailsModel {
    /** Whether the card is still shown; replies to a closed card are dropped. */
    public static final class ActiveState {
        private boolean active = true;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    /** Tells the observers of the model that it changed. */
    public static final class ChangeNotifier {
        private final List<Runnable> observers = new ArrayList<>();

        public void addObserver(Runnable observer) {
            observers.add(observer);
        }

        public void notifyChanged(IncidentDetailsModel model) {
            for (Runnable observer : observers) {
                observer.run();
            }
        }
    }

    final Context context;
    final Executor executor;
    final ActiveState activeState = new ActiveState();
    final ChangeNotifier changeNotifier = new ChangeNotifier();
    private final boolean rapButton;

    LoadState loadState = LoadState.LOADING;
    String statusMessage;
    CharSequence primaryText;
    CharSequence secondaryText;
    DrawableProvider icon;
    IncidentMetadata metadata;
    boolean upvoteSelected;
    boolean downvoteSelected;
    boolean upvoteSubmitting;
    boolean downvoteSubmitting;
    boolean rapSuccessfullyVoted;

    /** rapButton: whether the card offers the votes on the report. */
    public IncidentDetailsModel(Context context, Executor executor, boolean rapButton) {
        this.context = context;
        this.executor = executor;
        this.rapButton = rapButton;
    }

    public boolean hasRapButton() {
        return rapButton;
    }

    void applyMetadata(IncidentMetadata metadata) {
        this.metadata = metadata;
    }

    /** Votes up and waits for the report's reply. */
    public void upvote() {
        upvoteSelected = true;
        upvoteSubmitting = true;
        changeNotifier.notifyChanged(this);
    }

    /** The handler of the incident list reply. */
    public RpcHandler loadHandler() {
        return new IncidentLoadCallback(this);
    }

    /** The handler of the vote's reply. */
    public RpcHandler voteHandler() {
        return new IncidentStateListener(this);
    }

    /** Told when the incident's icon is loaded. */
    public ResourceListener iconListener() {
        return new ModelUpdateCallback(this);
    }

    public ActiveState getActiveState() {
        return activeState;
    }

    public ChangeNotifier getChangeNotifier() {
        return changeNotifier;
    }

    public LoadState getLoadState() {
        return loadState;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public CharSequence getPrimaryText() {
        return primaryText;
    }

    public CharSequence getSecondaryText() {
        return secondaryText;
    }

    public DrawableProvider getIcon() {
        return icon;
    }

    public boolean isUpvoteSelected() {
        return upvoteSelected;
    }

    public boolean isRapSuccessfullyVoted() {
        return rapSuccessfullyVoted;
    }
}
