/*
 * Receives Navigator callbacks and guidance events and passes them to each registered
 * NavigationListener. Arrival, rerouting, traffic and guidance events are forwarded at once on the
 * calling thread. Route changes and remaining time or distance changes instead run a task on
 * executorService through the am_2 task runner. They then hand the resulting future, with a
 * callback object, to ba_2.o together with callbackExecutor. The helper tasks reach back into the
 * public navigator and executorService fields.
 */
package com.google.android.libraries.navigation.internal.turnguidance;

import com.google.android.libraries.navigation.ArrivalEvent;
import com.google.android.libraries.navigation.Navigator;
import com.google.android.libraries.navigation.Waypoint;
import com.google.android.libraries.navigation.internal.acf.j_2;
import com.google.android.libraries.navigation.internal.adi.am_2;
import com.google.android.libraries.navigation.internal.adi.ba_2;
import com.google.android.libraries.navigation.internal.adi.bk_2;
import com.google.android.libraries.navigation.internal.adi.s_2;
import com.google.android.libraries.navigation.internal.bf.bf_2;
import com.google.android.libraries.navigation.internal.wo.c_2;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class NavigationEventDispatcher implements Navigator.ArrivalListener, Navigator.NavigationSessionListener, Navigator.ReroutingListener, Navigator.RemainingTimeOrDistanceChangedListener, Navigator.TrafficUpdatedListener, Navigator.RouteChangedListener, GuidanceEventListener {
    private static final j_2 logger = j_2.d("com.google.android.libraries.navigation.internal.aaf.ik");
    public final NavigatorImpl navigator;
    private final Executor callbackExecutor;
    public final ExecutorService executorService;
    public final c_2 rerouter;
    /**
     * Copy-on-write, so listeners may be added or removed while a loop below iterates; each loop
     * sees the set as it was when the loop began.
     */
    public final Set listeners = new CopyOnWriteArraySet<>();
    /**
     * Only reset here, to null at the start of a new session.
     */
    public Waypoint currentWaypoint;
    private final am_2 taskRunner = new am_2();

    public NavigationEventDispatcher(NavigatorImpl navigator, Executor callbackExecutor, ExecutorService executorService, c_2 rerouter) {
        this.navigator = navigator;
        this.callbackExecutor = callbackExecutor;
        this.executorService = executorService;
        this.rerouter = rerouter;
    }

    @Override // com.google.android.libraries.navigation.internal.turnguidance.GuidanceEventListener
    public final void onGuidanceEvent(bf_2 event) {
        // Listeners run in set order on the caller's thread; an exception from one stops delivery
        // to the rest.
        for (NavigationListener listener : (Set<NavigationListener>) listeners) {
            listener.onGuidanceEvent(event);
        }
    }

    public final void setRerouting(boolean rerouting) {
        // Delegates to rerouter.b; onNewNavigationSession uses it to switch rerouting off.
        this.rerouter.b(rerouting);
    }

    @Override // com.google.android.libraries.navigation.Navigator$ArrivalListener
    public final void onArrival(ArrivalEvent event) {
        for (NavigationListener listener : (Set<NavigationListener>) listeners) {
            listener.onArrival(event);
        }
    }

    @Override // com.google.android.libraries.navigation.Navigator$NavigationSessionListener
    public final void onNewNavigationSession() {
        // Rerouting is switched off and the waypoint forgotten before any listener hears of the
        // new session.
        setRerouting(false);
        currentWaypoint = null;
        for (NavigationListener listener : (Set<NavigationListener>) listeners) {
            listener.onNewNavigationSession();
        }
    }

    @Override // com.google.android.libraries.navigation.Navigator$RemainingTimeOrDistanceChangedListener
    public final void onRemainingTimeOrDistanceChanged() {
        s_2 task = new TimeAndDistanceTask(this);
        // TimeAndDistanceTask submits the navigator's time and distance query to executorService.
        // The future that taskRunner returns is passed with TimeAndDistanceCallback and
        // callbackExecutor to ba_2.o.
        ba_2.o(this.taskRunner.a(task, this.executorService), new TimeAndDistanceCallback(this), this.callbackExecutor);
    }

    @Override // com.google.android.libraries.navigation.Navigator$ReroutingListener
    public final void onReroutingRequestedByOffRoute() {
        for (NavigationListener listener : (Set<NavigationListener>) listeners) {
            listener.onReroutingRequestedByOffRoute();
        }
    }

    @Override // com.google.android.libraries.navigation.Navigator$RouteChangedListener
    public final void onRouteChanged() {
        // Same steps as onRemainingTimeOrDistanceChanged, with RouteChangedTask and
        // RouteChangedCallback in place of the time and distance pair.
        s_2 task = new RouteChangedTask(this);
        ExecutorService executorService = this.executorService;
        bk_2 future = this.taskRunner.a(task, executorService);
        Executor executor = this.callbackExecutor;
        ba_2.o(future, new RouteChangedCallback(this), executor);
    }

    @Override // com.google.android.libraries.navigation.Navigator$TrafficUpdatedListener
    public final void onTrafficUpdated() {
        for (NavigationListener listener : (Set<NavigationListener>) listeners) {
            listener.onTrafficUpdated();
        }
    }
}
