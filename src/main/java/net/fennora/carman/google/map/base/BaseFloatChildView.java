/*
 * Base for child panels placed inside a floating map container: a ConstraintLayout whose
 * constructor runs the beforeInflate hook, then either uses itself as the content (standalone) or
 * inflates the subclass layout into itself, and finally calls initContent. After that, the
 * container drives the panel through lifecycle and map callbacks: added, resume, pause, map ready,
 * map loaded, navigator ready, removed and others. In this class these callbacks only log or do
 * nothing, so subclasses override the ones they need. The parent presenter field links back to the
 * container and is null-checked by every method here that uses it.
 */
package net.fennora.carman.google.map.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.maps.GoogleMap;

import app.mapview.FloatRootViewPresenter;

import net.fennora.carman.utils.L;

public abstract class BaseFloatChildView extends ConstraintLayout {

    /**
     * The context passed to the constructor, stored before any hook runs, so beforeInflate and
     * initContent overrides can already read it.
     */
    protected Context hostContext;

    /**
     * Null until assigned from outside this class; isTopOfParent, onRemoved and removeFromParent
     * all treat null as having no container.
     */
    public FloatRootViewPresenter parentView;
    protected GoogleMap googleMap;
    protected View contentView;

    public abstract String getLogTag();

    public abstract int getLayoutId();

    public abstract void initContent(Context context);

    /**
     * Passes 0 as defStyleAttr, so only XML attributes and theme values apply.
     */
    public BaseFloatChildView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * beforeInflate, isStandalone, getLayoutId and initContent are called from inside this
     * superclass constructor, so subclass overrides run before the subclass's own field
     * initializers and constructor body; they must not rely on subclass fields.
     */
    public BaseFloatChildView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.hostContext = context;
        beforeInflate();
        if (isStandalone()) {
            contentView = this;
        } else {
            // Attaches the inflated layout as children of this view; with a non-null root and
            // attachment, the inflater returns that root, so contentView refers to this view here
            // too.
            contentView = View.inflate(context, getLayoutId(), this);
        }
        initContent(context);
    }

    public void updateMapTheme(boolean isEffective) {}

    public void onAdded(Bundle savedInstanceState) {
        L.d(getLogTag(), "onAdded");
    }

    public void onResume() {
        L.d(getLogTag(), "onResume");
    }

    public void onPause() {
        L.d(getLogTag(), "onPause");
    }

    public void onNavigationDestroy() {
        L.d(getLogTag(), "onNavigationDestroy");
    }

    /**
     * False whenever no parent presenter is set; otherwise it reports the presenter's default-mode
     * state.
     */
    public boolean isTopOfParent() {
        return parentView != null && parentView.isDefaultMode();
    }

    public void onRemoved() {
        if (parentView != null) {
            L.d(getLogTag(), "onRemoved, top view is: " + parentView.getTopView());
        }
    }

    public boolean isRtl() {
        // False when contentView is still null; otherwise it compares the resolved layout
        // direction of the content with RTL.
        return contentView != null && contentView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the panel gives up its layout space.
        setVisibility(GONE);
    }

    public void beforeInflate() {}

    @Nullable
    public String getFrom() {
        return null;
    }

    public void changeFollowMyLocation(int type) {
    }

    public void onMapReady() {
        L.d(getLogTag(), "onMapReady");
    }

    public void onMapLoaded() {
        L.d(getLogTag(), "onMapLoaded");
    }

    public void setSplitMirror(boolean isStart) {
        L.d("BaseFloatChildView", "setSplitMirror isStart = " + isStart);
    }

    public void changeNavigation(boolean isStart) {
    }

    public void onLayoutBoundsChanged(int windowLeft, int windowTop, int windowWidth, int windowHeight,
                                      int oldWidth, int oldHeight, int windowMode) {
    }

    public void onPaddingChanged(int screenLeft, int screenTop, int screenWidth, int screenHeight) {
    }

    public void onWindowModeChanged(int newMode) {
    }

    public boolean isNonActivityContext() {
        // Checks the context the view was built with; a service or application context gives true.
        return !(getContext() instanceof Activity);
    }

    @Nullable
    public String getSearchKeywords(){
        return null;
    }

    public void onNavigatorReady() {
        L.d(getLogTag(), "onNavigatorReady");
    }

    public void getLocationPermission() {
    }

    public boolean isStandalone() {
        return false;
    }

    public boolean removeFromParent() {
        // Returns true even when there is no parent presenter and nothing was removed.
        if (parentView != null) {
            parentView.removeView(this);
        }
        return true;
    }

    public void onDetached() {
    }

    public void onAttached() {
    }

    public void getSuggestionResultSuccess() {
    }

    public void getSuggestionResultError() {
    }
}
