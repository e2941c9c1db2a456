/*
 * Starts a NavigationState. It takes the state out of the stopped condition and adds two pending
 * listeners the first time the state starts. It then points each tracker and holder at the state
 * and subscribes each of them, and the state itself, to the event bus, using a map from event
 * class to a numbered handler. Last, it may post a last known location fix, registers the guidance
 * listener and the controller, and records the state as the current subscription owner.
 * NavigationStopper reverses most of these steps, so a component added or removed here needs the
 * matching change there.
 */
package com.google.android.apps.gmm.location.navigation;

import android.location.Location;

import com.google.android.apps.gmm.jni.util.NativeHelper;
import com.google.android.libraries.navigation.internal.acb.al_2;
import com.google.android.libraries.navigation.internal.acd.fw;
import com.google.android.libraries.navigation.internal.adi.bo_2;
import com.google.android.libraries.navigation.internal.ed.aa_2;
import com.google.android.libraries.navigation.internal.ed.ad_2;
import com.google.android.libraries.navigation.internal.ed.ai_2;
import com.google.android.libraries.navigation.internal.ed.at;
import com.google.android.libraries.navigation.internal.ed.au;
import com.google.android.libraries.navigation.internal.ed.av;
import com.google.android.libraries.navigation.internal.ed.aw;
import com.google.android.libraries.navigation.internal.ia.as;
import com.google.android.libraries.navigation.internal.ut.b_2;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Holds only the NavigationState it starts, so running the same instance again is guarded only by
 * that state's own flags.
 */
public final class NavigationStarter implements Runnable {
    private final NavigationState navigation;

    @Override
    public final void run() {
        // Called before any field of the state is read; the same call comes again just before the
        // subscription owner is read and written at the end.
        as.LOCATION_DISPATCHER.e();
        com.google.android.apps.gmm.location.navigation.NavigationState state = this.navigation;
        // Runs only for a state that is open and currently stopped. isStopped is cleared at once,
        // so a second run before NavigationStopper sets it again does nothing.
        if (!state.isClosed && state.isStopped) {
            state.isStopped = false;
            // The two listeners are added only once for the life of the state: neither this class
            // nor NavigationStopper resets listenersRegistered, so a stop and restart adds no
            // duplicates.
            if (!state.listenersRegistered) {
                List list = state.pendingListeners;
                // Both additions are made while holding the list's monitor, so other code that
                // reads the list under the same lock sees either neither entry or both of them.
                synchronized (list) {
                    com.google.android.libraries.navigation.internal.gt.c_2 clientParameters = state.clientParameters;
                    list.add(new LocationBoundsEnricher(clientParameters));
                    // The controller gets the same client parameters as the bounds enricher, plus
                    // the state's event bus and both of its settings objects.
                    list.add(new LocationNavigationController(
                            clientParameters, state.eventBus, state.locationSettings, state.guidanceSettings));
                }
                state.listenersRegistered = true;
            }
            // The value is -2^62 (Long.MIN_VALUE / 2), a time far in the past. A difference such
            // as now minus this value cannot overflow for any now below 2^62.
            state.lastEventTime = -4611686018427387904L;
            RouteTracker routeTracker = state.routeTracker;
            // Every component gets its owner before any handler map is registered, so the owner is
            // already set when the bus can first deliver events to them.
            routeTracker.setOwner(state);
            com.google.android.apps.gmm.location.navigation.HeadingTracker headingTracker = state.headingTracker;
            headingTracker.setOwner(state);
            com.google.android.apps.gmm.location.navigation.SpeedTracker speedTracker = state.speedTracker;
            speedTracker.setOwner(state);
            com.google.android.apps.gmm.location.navigation.LocationStateHolder locationStateHolder = state.locationStateHolder;
            locationStateHolder.setOwner(state);
            com.google.android.apps.gmm.location.navigation.SensorStateHolder sensorStateHolder = state.sensorStateHolder;
            sensorStateHolder.setOwner(state);
            com.google.android.apps.gmm.location.navigation.LocationListenerHolder locationListenerHolder = state.locationListenerHolder;
            locationListenerHolder.setOwner(state);
            com.google.android.apps.gmm.location.navigation.TrafficTracker trafficTracker = state.trafficTracker;
            trafficTracker.setOwner(state);
            // These resets run before refresh() and before any bus registration made in this
            // method.
            routeTracker.reset();
            trafficTracker.setListener(null);
            state.refresh();
            com.google.android.apps.gmm.location.navigation.SnappingTracker snappingTracker = state.snappingTracker;
            // Snapping is optional: without a snapping tracker, none of the tracer, bus or
            // listener setup below runs.
            if (snappingTracker != null) {
                com.google.android.libraries.navigation.internal.ie.e_2 eventBus = state.eventBus;
                com.google.android.apps.gmm.location.navigation.SnappingTracerJni tracer = snappingTracker.tracer;
                // Nothing happens when the tracer is missing or already started; the setup runs
                // only for an existing tracer that is stopped.
                if (tracer == null || tracer.isStarted()) {
                } else {
                    com.google.android.apps.gmm.location.navigation.SnappingTracerJni startedTracer = snappingTracker.tracer;
                    float factor = snappingTracker.tracerFactor;
                    float limit = snappingTracker.tracerLimit;
                    long period = snappingTracker.tracerPeriod;
                    // If the tracer reports itself started at this point, an error is logged and
                    // no native tracer is created, yet the bus handlers and listeners below are
                    // still registered.
                    if (startedTracer.isStarted()) {
                        com.google.android.libraries.navigation.internal.acf.j_2 logger = com.google.android.apps.gmm.location.navigation.SnappingTracerJni.logger;
                        com.google.android.libraries.navigation.internal.b.c_2.h(com.google.android.libraries.navigation.internal.yv.a_2.a,
                                "SnappingTracerJni called onStart() when already started", '\u0164', logger);
                    } else {
                        // NativeHelper.b is given the tracer's native library before the first
                        // native call. The resulting handle is stored in nativeTracer; -1 is
                        // passed first, followed by the tracker's factor, limit and period.
                        NativeHelper.b(com.google.android.apps.gmm.location.navigation.SnappingTracerJni.nativeLibrary);
                        startedTracer.nativeTracer = com.google.android.apps.gmm.location.navigation.SnappingTracerJni.nativeCreateSnappingTracer(-1, factor, limit, period);
                    }
                    // The whole six-entry map is handed to the bus in one e call, after the native
                    // tracer has been created.
                    fw snappingHandlers = new fw();
                    snappingHandlers.b(com.google.android.libraries.navigation.internal.tv.a_2.class,
                            new SnappingEventHandler(0, com.google.android.libraries.navigation.internal.tv.a_2.class, snappingTracker, as.LOCATION_DISPATCHER));
                    snappingHandlers.b(com.google.android.libraries.navigation.internal.xd.d.class,
                            new SnappingEventHandler(1, com.google.android.libraries.navigation.internal.xd.d.class, snappingTracker, as.LOCATION_DISPATCHER));
                    snappingHandlers.b(com.google.android.libraries.navigation.internal.xd.e_2.class,
                            new SnappingEventHandler(2, com.google.android.libraries.navigation.internal.xd.e_2.class, snappingTracker, as.LOCATION_DISPATCHER));
                    snappingHandlers.b(com.google.android.libraries.navigation.internal.xd.c_2.class,
                            new SnappingEventHandler(3, com.google.android.libraries.navigation.internal.xd.c_2.class, snappingTracker, as.LOCATION_DISPATCHER));
                    snappingHandlers.b(b_2.class, new SnappingEventHandler(4, b_2.class, snappingTracker, as.LOCATION_DISPATCHER));
                    snappingHandlers.b(com.google.android.libraries.navigation.internal.ae.l_2.class,
                            new SnappingEventHandler(5, com.google.android.libraries.navigation.internal.ae.l_2.class, snappingTracker, as.LOCATION_DISPATCHER));
                    eventBus.e(snappingTracker, snappingHandlers.a());
                    // The snapping listener goes into two registries with the same executor, and
                    // NavigationStopper removes it from both.
                    com.google.android.libraries.navigation.internal.sz.f_2 registry = snappingTracker.eventRegistry;
                    SnappingListener listener = snappingTracker.listener;
                    Executor executor = snappingTracker.executor;
                    registry.d(listener, executor);
                    snappingTracker.listenerRegistry.a(listener, executor);
                }
            }
            com.google.android.libraries.navigation.internal.ie.e_2 eventBus = state.eventBus;
            // ai_2 is mapped here, for the sensor processor and for the state itself, so three
            // subscribers take that class.
            fw speedHandlers = new fw();
            speedHandlers.b(com.google.android.libraries.navigation.internal.ae.i_2.class,
                    new ArrivalHandler(0, com.google.android.libraries.navigation.internal.ae.i_2.class, speedTracker, as.LOCATION_DISPATCHER));
            speedHandlers.b(ai_2.class, new ArrivalHandler(1, ai_2.class, speedTracker, as.LOCATION_DISPATCHER));
            eventBus.e(speedTracker, speedHandlers.a());
            com.google.android.apps.gmm.location.navigation.StatusNotifier statusNotifier = state.statusNotifier;
            fw statusHandlers = new fw();
            // ae.l_2 is also mapped for the route tracker, both state holders, the listener holder
            // and, when its setup runs, the snapping tracker.
            statusHandlers.b(com.google.android.libraries.navigation.internal.ae.l_2.class,
                    new RouteEventHandler(com.google.android.libraries.navigation.internal.ae.l_2.class, statusNotifier, as.LOCATION_DISPATCHER));
            eventBus.e(statusNotifier, statusHandlers.a());
            com.google.android.apps.gmm.location.navigation.SensorProcessor sensorProcessor = state.sensorProcessor;
            fw sensorHandlers = new fw();
            sensorHandlers.b(ai_2.class, new SensorEventHandler(ai_2.class, sensorProcessor, as.LOCATION_DISPATCHER));
            eventBus.e(sensorProcessor, sensorHandlers.a());
            // The heading tracker is subscribed to ed.i_2 only.
            fw headingHandlers = new fw();
            headingHandlers.b(com.google.android.libraries.navigation.internal.ed.i_2.class,
                    new EtaHandler(com.google.android.libraries.navigation.internal.ed.i_2.class, headingTracker, as.LOCATION_DISPATCHER));
            eventBus.e(headingTracker, headingHandlers.a());
            // RouteTrackerEventHandler casts the event by its number: 0 expects ae.l_2 and any other
            // number expects ae.i_2. Swapping the numbers fails with ClassCastException.
            fw routeHandlers = new fw();
            routeHandlers.b(com.google.android.libraries.navigation.internal.ae.l_2.class,
                    new RouteTrackerEventHandler(0, com.google.android.libraries.navigation.internal.ae.l_2.class, routeTracker, as.LOCATION_DISPATCHER));
            routeHandlers.b(com.google.android.libraries.navigation.internal.ae.i_2.class,
                    new RouteTrackerEventHandler(1, com.google.android.libraries.navigation.internal.ae.i_2.class, routeTracker, as.LOCATION_DISPATCHER));
            eventBus.e(routeTracker, routeHandlers.a());
            fw locationStateHandlers = new fw();
            locationStateHandlers.b(com.google.android.libraries.navigation.internal.ae.j_2.class,
                    new StateEventHandler(0, com.google.android.libraries.navigation.internal.ae.j_2.class, locationStateHolder, as.LOCATION_DISPATCHER));
            locationStateHandlers.b(com.google.android.libraries.navigation.internal.ae.l_2.class,
                    new StateEventHandler(1, com.google.android.libraries.navigation.internal.ae.l_2.class, locationStateHolder, as.LOCATION_DISPATCHER));
            eventBus.e(locationStateHolder, locationStateHandlers.a());
            // Swapping 0 and 1 here makes TrackerEventHandler cast each event to the wrong class
            // and throw ClassCastException.
            fw sensorStateHandlers = new fw();
            sensorStateHandlers.b(com.google.android.libraries.navigation.internal.ae.c_2.class,
                    new TrackerEventHandler(0, com.google.android.libraries.navigation.internal.ae.c_2.class, sensorStateHolder, as.LOCATION_DISPATCHER));
            sensorStateHandlers.b(com.google.android.libraries.navigation.internal.ae.l_2.class,
                    new TrackerEventHandler(1, com.google.android.libraries.navigation.internal.ae.l_2.class, sensorStateHolder, as.LOCATION_DISPATCHER));
            eventBus.e(sensorStateHolder, sensorStateHandlers.a());
            fw listenerHandlers = new fw();
            listenerHandlers.b(com.google.android.libraries.navigation.internal.ae.e_2.class,
                    new EventSubscriber(0, com.google.android.libraries.navigation.internal.ae.e_2.class, locationListenerHolder, as.LOCATION_DISPATCHER));
            listenerHandlers.b(com.google.android.libraries.navigation.internal.ae.l_2.class,
                    new EventSubscriber(1, com.google.android.libraries.navigation.internal.ae.l_2.class, locationListenerHolder, as.LOCATION_DISPATCHER));
            eventBus.e(locationListenerHolder, listenerHandlers.a());
            // The traffic tracker, whose listener was cleared above, takes four classes with
            // GuidanceHandler numbers 0 to 3.
            fw trafficHandlers = new fw();
            trafficHandlers.b(ad_2.class, new GuidanceHandler(0, ad_2.class, trafficTracker, as.LOCATION_DISPATCHER));
            trafficHandlers.b(com.google.android.libraries.navigation.internal.ed.p_2.class,
                    new GuidanceHandler(1, com.google.android.libraries.navigation.internal.ed.p_2.class, trafficTracker, as.LOCATION_DISPATCHER));
            trafficHandlers.b(com.google.android.libraries.navigation.internal.ed.v_2.class,
                    new GuidanceHandler(2, com.google.android.libraries.navigation.internal.ed.v_2.class, trafficTracker, as.LOCATION_DISPATCHER));
            trafficHandlers.b(com.google.android.libraries.navigation.internal.dv.v_2.class,
                    new GuidanceHandler(3, com.google.android.libraries.navigation.internal.dv.v_2.class, trafficTracker, as.LOCATION_DISPATCHER));
            eventBus.e(trafficTracker, trafficHandlers.a());
            // The state itself takes twenty event classes with NavigationEventHandler numbers 0 to
            // 19, and it is the last component subscribed to the bus.
            fw navigationHandlers = new fw();
            navigationHandlers.b(com.google.android.libraries.navigation.internal.ed.q_2.class,
                    new NavigationEventHandler(0, com.google.android.libraries.navigation.internal.ed.q_2.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(com.google.android.libraries.navigation.internal.ed.a_2.class,
                    new NavigationEventHandler(1, com.google.android.libraries.navigation.internal.ed.a_2.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(com.google.android.libraries.navigation.internal.ed.t_2.class,
                    new NavigationEventHandler(2, com.google.android.libraries.navigation.internal.ed.t_2.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(aw.class, new NavigationEventHandler(3, aw.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(com.google.android.libraries.navigation.internal.ed.o_2.class,
                    new NavigationEventHandler(4, com.google.android.libraries.navigation.internal.ed.o_2.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(com.google.android.libraries.navigation.internal.ed.s_2.class,
                    new NavigationEventHandler(5, com.google.android.libraries.navigation.internal.ed.s_2.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(com.google.android.libraries.navigation.internal.ed.y_2.class,
                    new NavigationEventHandler(6, com.google.android.libraries.navigation.internal.ed.y_2.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(ai_2.class, new NavigationEventHandler(7, ai_2.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(at.class, new NavigationEventHandler(8, at.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(au.class, new NavigationEventHandler(9, au.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(av.class, new NavigationEventHandler(10, av.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(com.google.android.libraries.navigation.internal.ed.as.class,
                    new NavigationEventHandler(11, com.google.android.libraries.navigation.internal.ed.as.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(com.google.android.libraries.navigation.internal.ed.g_2.class,
                    new NavigationEventHandler(12, com.google.android.libraries.navigation.internal.ed.g_2.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(com.google.android.libraries.navigation.internal.ds.a_2.class,
                    new NavigationEventHandler(13, com.google.android.libraries.navigation.internal.ds.a_2.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(com.google.android.libraries.navigation.internal.ed.w_2.class,
                    new NavigationEventHandler(14, com.google.android.libraries.navigation.internal.ed.w_2.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(aa_2.class, new NavigationEventHandler(15, aa_2.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(com.google.android.libraries.navigation.internal.ae.m_2.class,
                    new NavigationEventHandler(16, com.google.android.libraries.navigation.internal.ae.m_2.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(com.google.android.libraries.navigation.internal.tv.a_2.class,
                    new NavigationEventHandler(17, com.google.android.libraries.navigation.internal.tv.a_2.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(com.google.android.libraries.navigation.internal.ae.f_2.class,
                    new NavigationEventHandler(18, com.google.android.libraries.navigation.internal.ae.f_2.class, state, as.LOCATION_DISPATCHER));
            navigationHandlers.b(com.google.android.libraries.navigation.internal.ba.a_2.class,
                    new NavigationEventHandler(19, com.google.android.libraries.navigation.internal.ba.a_2.class, state, as.LOCATION_DISPATCHER));
            // The state is subscribed before the last known location is posted, so ed.a_2 (number
            // 1 here) is already mapped when that event is sent below.
            eventBus.e(state, navigationHandlers.a());
            // A last known fix is looked up only when the state has no initial location.
            if (state.initialLocation == null) {
                // The provider's result is cast to al_2 and its f() result to zd.a_2; a null
                // client leaves the location null.
                com.google.android.libraries.navigation.internal.zd.a_2 locationClient = (com.google.android.libraries.navigation.internal.zd.a_2) ((al_2) state.locationClientProvider.a())
                        .f();
                Location location;
                if (locationClient == null) {
                    location = null;
                } else {
                    try {
                        // Example: a GPS fix at time 1000 and a network fix at 1000 yields the
                        // network fix, while a GPS fix at 1001 wins. Without a GPS fix the network
                        // fix is used, and it may be null too; a null network fix keeps the GPS
                        // fix.
                        location = locationClient.d("gps");
                        Location networkLocation = locationClient.d("network");
                        // Use the GPS fix only when it is strictly newer than the network fix.
                        if (location == null || networkLocation != null && location.getTime() <= networkLocation.getTime()) {
                            location = networkLocation;
                        }
                    } catch (SecurityException e) {
                        location = null;
                    } catch (RuntimeException e2) {
                        com.google.android.libraries.navigation.internal.b.c_2.j("Exception getting last known location. Ignoring.", '\u0124');
                        location = null;
                    }
                }
                // Only a non-null fix is posted, wrapped in a new ed.a_2 event.
                if (location != null) {
                    eventBus.b(new com.google.android.libraries.navigation.internal.ed.a_2(location));
                }
            }
            com.google.android.libraries.navigation.internal.sz.f_2 eventRegistry = state.eventRegistry;
            GuidanceModeListener guidanceListener = state.guidanceListener;
            bo_2 dispatchTarget = state.dispatchTarget;
            // The guidance listener is registered with dispatchTarget and then called at once with
            // the registry's current value, so it does not wait for the next change.
            eventRegistry.d(guidanceListener, dispatchTarget);
            guidanceListener.onChanged(eventRegistry.a());
            // The controller is subscribed with the same dispatchTarget; NavigationStopper removes
            // it with subscriptions.b.
            state.subscriptions.a(state.controller, dispatchTarget);
            com.google.android.libraries.navigation.internal.dy.d owner = state.subscriptionOwner;
            as.LOCATION_DISPATCHER.e();
            // Finding an existing owner only logs a warning naming both states; the new state
            // still replaces the old one in owner.b.
            if (owner.b != null) {
                ((com.google.android.libraries.navigation.internal.acf.h_2) com.google.android.libraries.navigation.internal.dy.d.a.e(com.google.android.libraries.navigation.internal.yv.a_2.a)
                        .H(375)).v("Duplicate subscription current:%s subscribed:%s", owner.b, state);
            }
            owner.b = state;
        }
    }

    /**
     * The state must be non-null, because run reads its fields immediately.
     */
    public NavigationStarter(NavigationState navigationState) {
        this.navigation = navigationState;
    }
}
