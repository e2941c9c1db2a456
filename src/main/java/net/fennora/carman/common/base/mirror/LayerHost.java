/*
 * Abstract owner that gives layers their context, MirrorHost, LayerManager and container views by
 * id, and that shows, hides or finishes them. Subclasses must implement those methods; the
 * lifecycle and attach hooks do nothing by default, and canHandleBack defaults to true.
 */
package net.fennora.carman.common.base.mirror;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

public abstract class LayerHost {
    public abstract Context getContext();

    public abstract MirrorHost getHost();

    public abstract LayerManager getLayerManager();

    public abstract ViewGroup getContainer(int id);

    public abstract void showFragment(BaseLayer layer);

    public abstract void hideFragment(BaseLayer layer);

    public abstract void finishAll();

    public boolean canHandleBack() {
        return true;
    }

    public void onHostStart() {

    }

    public void onHostResume() {

    }

    public void onFragmentAttached(BaseLayer fragment) {

    }

    public void onHostLayerResult(int requestCode, int resultCode, Bundle result) {

    }

    public void onFragmentDetached(BaseLayer fragment) {

    }

    public void onHostDestroy() {
    }
}
