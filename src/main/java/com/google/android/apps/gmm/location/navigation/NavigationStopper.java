/*
 * Stops a running NavigationState. It gives up the subscription ownership, removes the controller
 * and guidance listener, and cancels the pending timeout. It then clears the last fix, detaches
 * and unsubscribes each tracker and holder and the state itself, and shuts down snapping. Last, it
 * publishes a final location and state update. listenersRegistered is left set, so a later start
 * does not add the pending listeners again.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.ia.as;

public final class NavigationStopper implements Runnable {
    private final NavigationState navigation;

    @Override
    public final void run() {
        as.LOCATION_DISPATCHER.e();
        com.google.android.apps.gmm.location.navigation.NavigationState state = this.navigation;
        // isStopped is set first, so a repeated stop returns at once and a later NavigationStarter
        // run can start the state again.
        if (!state.isStopped) {
            state.isStopped = true;
            com.google.android.libraries.navigation.internal.dy.d owner = state.subscriptionOwner;
            as.LOCATION_DISPATCHER.e();
            // A mismatched owner is only logged, with "null" printed when there is no owner;
            // owner.b is cleared anyway, even if another state held it.
            if (owner.b != state) {
                com.google.android.libraries.navigation.internal.acf.z logger = (com.google.android.libraries.navigation.internal.acf.h_2) com.google.android.libraries.navigation.internal.dy.d.a.e(com.google.android.libraries.navigation.internal.yv.a_2.a)
                        .H(376);
                Object current = owner.b;
                if (current == null) {
                    current = "null";
                }
                logger.v("Invalid unsubscription current:%s unsubscribed:%s", current, state);
            }
            owner.b = null;
            state.subscriptions.b(state.controller);
            state.eventRegistry.e(state.guidanceListener);
            state.pendingTimeout.cancel(false);
            state.lastFix.time = -1;
            state.lastFix.total = 0.0d;
            com.google.android.apps.gmm.location.navigation.BaseSensorProcessor sensorProcessor = state.sensorProcessor;
            sensorProcessor.reset();
            // Each component is detached with setOwner(null) before it leaves the bus. The traffic
            // tracker is detached early but unsubscribed only near the end, just before its reset.
            com.google.android.apps.gmm.location.navigation.RouteTracker routeTracker = state.routeTracker;
            routeTracker.setOwner(null);
            com.google.android.apps.gmm.location.navigation.HeadingTracker headingTracker = state.headingTracker;
            headingTracker.setOwner(null);
            com.google.android.libraries.navigation.internal.ie.e_2 eventBus = state.eventBus;
            eventBus.a(headingTracker);
            com.google.android.apps.gmm.location.navigation.SpeedTracker speedTracker = state.speedTracker;
            speedTracker.setOwner(null);
            eventBus.a(speedTracker);
            com.google.android.apps.gmm.location.navigation.LocationStateHolder locationStateHolder = state.locationStateHolder;
            locationStateHolder.setOwner(null);
            eventBus.a(locationStateHolder);
            com.google.android.apps.gmm.location.navigation.SensorStateHolder sensorStateHolder = state.sensorStateHolder;
            sensorStateHolder.setOwner(null);
            eventBus.a(sensorStateHolder);
            com.google.android.apps.gmm.location.navigation.LocationListenerHolder locationListenerHolder = state.locationListenerHolder;
            locationListenerHolder.setOwner(null);
            eventBus.a(locationListenerHolder);
            com.google.android.apps.gmm.location.navigation.TrafficTracker trafficTracker = state.trafficTracker;
            trafficTracker.setOwner(null);
            eventBus.a(state.statusNotifier);
            eventBus.a(sensorProcessor);
            eventBus.a(routeTracker);
            // The route tracker and the traffic tracker are each reset only after they are removed
            // from the bus.
            routeTracker.reset();
            eventBus.a(trafficTracker);
            trafficTracker.reset();
            eventBus.a(state);
            com.google.android.apps.gmm.location.navigation.SnappingTracker snappingTracker = state.snappingTracker;
            // Snapping updates are stopped whenever a snapping tracker exists. Unsubscribing and
            // stopping the tracer happen only when it has a tracer, just as the start path skips
            // snapping setup without one.
            if (snappingTracker != null) {
                snappingTracker.stopUpdates();
                as.LOCATION_DISPATCHER.e();
                if (snappingTracker.tracer != null) {
                    eventBus.a(snappingTracker);
                    com.google.android.libraries.navigation.internal.sz.f_2 registry = snappingTracker.eventRegistry;
                    SnappingListener listener = snappingTracker.listener;
                    registry.e(listener);
                    snappingTracker.listenerRegistry.b(listener);
                    snappingTracker.tracer.stop();
                }
            }
            // The last location is sent on the location channel with both flags false, and then
            // updateState and clearing isRunning finish the stop.
            state.locationChannel.a(state.lastLocation, false, false);
            state.updateState(false, true, false);
            state.isRunning = false;
        }
    }

    public NavigationStopper(NavigationState navigationState) {
        this.navigation = navigationState;
    }
}
