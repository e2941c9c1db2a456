/*
 * Connects an event bus to handlers for each event type and keeps the state those handlers share:
 * the indoor-mode flag, the accuracy threshold, the indoor history and the metric logger. The
 * constructor reads the navigation config from the params manager and falls back to em_2.h when it
 * is absent. It then registers four listener objects, each with its own handler map keyed by event
 * class and bound to the location dispatcher. Handlers reach back into this controller through
 * their listener's controller field. Location samples return through a.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.acb.am_2;
import com.google.android.libraries.navigation.internal.acd.fw;
import com.google.android.libraries.navigation.internal.acf.j_2;
import com.google.android.libraries.navigation.internal.proto.em_2;
import com.google.android.libraries.navigation.internal.dq.i_2;
import com.google.android.libraries.navigation.internal.du.h_2;
import com.google.android.libraries.navigation.internal.dv.t_2;
import com.google.android.libraries.navigation.internal.ed.ai_2;
import com.google.android.libraries.navigation.internal.ia.as;
import com.google.android.libraries.navigation.internal.ie.e_2;
import com.google.android.libraries.navigation.internal.lr.b_2;
import com.google.android.libraries.navigation.internal.nq.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class LocationNavigationController implements i_2 {

  public final a_2 clock;
  
  public LocationNavigationController(com.google.android.libraries.navigation.internal.gt.c_2 paramsManager,
                                      e_2 eventBus,
                                      b_2 locationMetricContext,
                                      a_2 clock) {
    // Java runs the field initializers below, including the four listeners that hold this
    // controller, before this body, so each listener already exists when it is registered.
    this.clock = clock;

    em_2 navConfig = paramsManager.B().d;
    if (navConfig == null) {
      navConfig = em_2.h;
    }

    boolean defaultOn = navConfig.a;

    em_2 staleConfig = paramsManager.B().d;
    int thresholdMs = (staleConfig == null
        ? em_2.h
        : staleConfig).g;

    // A config value b of exactly zero keeps the 25.0 default. Any other value, including a
    // negative one, replaces it.
    if (navConfig.b != 0.0F) {
      this.accuracyThreshold = navConfig.b;
    }

    // Each listener is registered on the location dispatcher thread
    fw navigationMap = new fw();
    navigationMap.b(com.google.android.libraries.navigation.internal.qp.a_2.class, new ListEventHandler(
        com.google.android.libraries.navigation.internal.qp.a_2.class, navigationListener, as.LOCATION_DISPATCHER));
    // Registers navigationListener with its own map. Each of the four listeners gets a separate fw
    // map and a separate call to e.
    eventBus.e(navigationListener, navigationMap.a());

    fw locationMap = new fw();
    locationMap.b(ai_2.class, new IndoorStateHandler(
        ai_2.class, locationListener, as.LOCATION_DISPATCHER));
    eventBus.e(locationListener, locationMap.a());

    fw sensorMap = new fw();
    sensorMap.b(h_2.class, new LocationUpdateHandler(
        h_2.class, sensorListener, as.LOCATION_DISPATCHER));
    eventBus.e(sensorListener, sensorMap.a());

    fw modeMap = new fw();
    // Both IndoorEventHandler entries share modeListener and differ only in eventType, 0 or 1,
    // which picks the branch inside the handler.
    modeMap.b(com.google.android.libraries.navigation.internal.i.b_2.class, new IndoorEventHandler(
        0, com.google.android.libraries.navigation.internal.i.b_2.class, modeListener, as.LOCATION_DISPATCHER));
    modeMap.b(com.google.android.libraries.navigation.internal.eo.c_2.class, new IndoorEventHandler(
        1, com.google.android.libraries.navigation.internal.eo.c_2.class, modeListener, as.LOCATION_DISPATCHER));
    eventBus.e(modeListener, modeMap.a());

    // IndoorEventHandler reaches this logger through controller.metricLogger to record indoor-mode
    // changes.
    this.metricLogger = new MetricLogger(locationMetricContext);
  }

  private final NavigationListener navigationListener = new NavigationListener(this);
  private final IndoorStateListener locationListener = new IndoorStateListener(this);
  private final LocationSampleListener sensorListener = new LocationSampleListener(this);
  private final IndoorModeListener modeListener = new IndoorModeListener(this);

  public final MetricLogger metricLogger;

  private final List<Object> routeListeners = new ArrayList<>();
  private final List<Object> guidanceListeners = new ArrayList<>();
  private final List<Object> progressListeners = new ArrayList<>();

  private final List<Object> pendingEvents = new ArrayList<>();

  /**
   * Starts false and is overwritten by IndoorEventHandler with the flag from each mode event.
   */
  boolean useIndoorMode = false;

  /**
   * The largest accuracy, inclusive, at which IndoorStateHandler records a sample as INDOOR. The
   * constructor replaces it with the config value whenever that value is nonzero.
   */
  public float accuracyThreshold = 25.0F;

  /**
   * Recent indoor/outdoor samples, oldest first, each paired with the time it was recorded.
   */
  final List<am_2> indoorHistory = new ArrayList<>();

  /**
   * Equal to 60000 ms. IndoorStateHandler drops every leading history entry at least this old
   * before it appends a new one.
   */
  public static final long STALE_INDOOR_MILLIS = TimeUnit.MINUTES.toMillis(1);

  public static final int DEFAULT_CODE = 0;

  /** Read by ListEventHandler before it handles an event. */
  static int classMarker;

  private static final j_2 logger =
      j_2.d("com.google.android.apps.gmm.location.navigation.bd");

  @Override
  public void a(t_2 locationSample) {
    // Receives samples built by LocationUpdateHandler, which has already dropped any sample whose
    // accuracy is above 25.
    locationSample.a();
  }
}
