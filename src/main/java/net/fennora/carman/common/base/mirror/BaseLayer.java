/*
 * Base class for a screen layer that lives inside a container view. Subclasses supply the view,
 * the layout, the enter and exit animations and the lifecycle hooks. The shared fields hold the
 * request and result codes, the arguments and the host. Context, resources, MirrorHost and
 * LayerManager are all reached through mHost, so a layer's host must be assigned before any of
 * these are used. setResult only stores the code and bundle in fields, and finish hands removal to
 * the host's LayerManager.
 */
package net.fennora.carman.common.base.mirror;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import animation.LayerAnimation;

public abstract class BaseLayer {
    /**
     * Integer.MAX_VALUE is the unset marker for both codes, which is why setResult refuses it as a
     * result code.
     */
    int requestCode = Integer.MAX_VALUE;
    int resultCode = Integer.MAX_VALUE;
    @Nullable
    Bundle arguments;
    @Nullable
    Bundle result;

    /**
     * These fields are package-private and not assigned in this class. The accessors below use
     * them without checks, so calling them before the fields are set throws NullPointerException.
     */
    @NonNull
    ViewGroup mContainer;
    @NonNull
    View mView;
    @NonNull
    LayerHost mHost;

    abstract View onCreateView(LayoutInflater inflater, ViewGroup container);
    public abstract int getLayoutId();
    public abstract LayerAnimation getEnterAnim();
    public abstract LayerAnimation getExitAnim();
    public abstract int containerId();
    abstract void onAttach();
    abstract void onPause();
    abstract void onResume();
    abstract void onDestroy();
    abstract void onViewCreate(View view);
    abstract void onPostCreate();

    public boolean onBackPressed() {
        return false;
    }

    public boolean goneTop() {
        return true;
    }

    @NonNull
    public Context getContext() {
        return mHost.getContext();
    }

    @NonNull
    public View getView() {
        return mView;
    }

    public void gone() {
        mView.setVisibility(View.GONE);
    }

    public void visible() {
        mView.setVisibility(View.VISIBLE);
    }

    @NonNull
    public Resources getResources() {
        return getContext().getResources();
    }

    public void onActivityStop() {

    }

    public void onActivityResume() {

    }

    public void onActivityPause() {

    }

    public void onActivityStart() {

    }

    public MirrorHost getHost() {
        return mHost.getHost();
    }

    public abstract String TAG();

    /**
     * Calls pop() without naming this layer, so LayerManager decides which layer leaves.
     */
    public void finish() {
        getLayerManager().pop();
    }

    public final void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public final void setResult(int resultCode, @Nullable Bundle bundle) {
        if (resultCode == Integer.MAX_VALUE) {
            throw new RuntimeException("not use Integer.MAX_VAULE to requestCode");
        }
        this.resultCode = resultCode;
        this.result = bundle;
    }

    @Nullable
    public Bundle getArguments() {
        return arguments;
    }

    public void onLayerResult(int requestCode, int resultCode, @Nullable Bundle data) {

    }

    @NonNull
    public final LayerManager getLayerManager() {
        return mHost.getLayerManager();
    }

    @Nullable
    public LayerManager getFragmentLayerManager() {
        return null;
    }

    /**
     * Fills a new rect with the part of the container that is visible, in the container's own
     * coordinates.
     */
    @NonNull
    public Rect getContainerSize() {
        Rect r = new Rect();
        mContainer.getLocalVisibleRect(r);
        return r;
    }

    public abstract void onSplitMirrorStart();
    public abstract void onSplitMirrorStop();
    public abstract void onSplitMirrorStartBegin();
    public abstract void onSplitMirrorStopBegin();


    public void onWifiDirectChange(boolean wifiDirect) {

    }
}
