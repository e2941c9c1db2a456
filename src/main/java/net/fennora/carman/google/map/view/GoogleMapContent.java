/*
 * An abstract ConstraintLayout base for map content views. It implements the map-change and
 * navigation listener callbacks and a set of lifecycle, layout and mode hooks, all as no-ops.
 * Subclasses override only the hooks they need, and the rest stay harmless to call.
 */
package net.fennora.carman.google.map.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.navi.GoogleMapNaviInfo;

import listener.MapChangeListener;
import listener.NaviListener;

public abstract class GoogleMapContent extends ConstraintLayout implements MapChangeListener, NaviListener {
    /**
     * A dark fallback background colour, parsed once when the class loads.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#242f3e");

    public GoogleMapContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleMapContent(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GoogleMapContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /** The map switches between following and navigating. */
    public void changeMap(boolean isNavigationStarted) {
    }

    public void onDestroy() {
    }

    @Override
    public void onNaviStart() {

    }

    @Override
    public void onArrival() {

    }

    @Override
    public void showRouteView(boolean show) {

    }

    public void setRefreshEnabled(boolean enable) {
    }

    /**
     * Returns an empty string unless a subclass overrides it.
     */
    public String getPackageName() {
        return "";
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void updateLayout(int l, int t, int r, int b, int offsetX, int offsetY, int defaultPadding) {
    }

    public void setSampleMode(boolean isShow) {

    }

    public void onRestoreState(Bundle bundle) {

    }


    public void setSafeArea(int left, int top, int right, int bottom) {

    }

    @Override
    public void hideLogo() {

    }

    @Override
    public void onReceiveNavInfo(GoogleMapNaviInfo googleMapNaviInfo) {

    }

}
