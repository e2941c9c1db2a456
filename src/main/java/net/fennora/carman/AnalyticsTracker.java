package net.fennora.carman;

/**
 * The name under which most of the app reports to {@link Analytics}; its static entry points are
 * Analytics' own.
 */
public abstract class AnalyticsTracker extends Analytics {
}
