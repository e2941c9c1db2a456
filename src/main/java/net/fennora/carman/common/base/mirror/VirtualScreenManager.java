/*
 * Singleton that holds one VirtualScreenRoot view and forwards key codes, display status, back
 * presses and lifecycle steps to it. Each call does nothing while no root is set. The two dispatch
 * methods return a boolean that tells whether a root received the event. onPresentationDismiss and
 * release both detach the root from its parent, but only release clears the reference.
 */
package net.fennora.carman.common.base.mirror;

import android.view.View;
import android.view.ViewGroup;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.L;

public class VirtualScreenManager {
    private static VirtualScreenManager instance;
    private VirtualScreenRoot rootView;

    public static VirtualScreenManager getInstance() {
        if (instance == null) {
            synchronized (VirtualScreenManager.class) {
                if (instance == null) {
                    instance = new VirtualScreenManager();
                }
            }
        }
        return instance;
    }

    private VirtualScreenManager() {
    }

    /**
     * Replaces any current root without destroying or detaching it.
     */
    public void setRootView(VirtualScreenRoot rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }


    public void restoreRoot() {
        if (rootView != null) {
            rootView.restore();
        }
    }

    /**
     * Returns true as soon as a root exists, whatever the root does with the key.
     */
    public boolean dispatchKeyEvent(int keyCode) {
        if (rootView != null) {
            rootView.onKeyEvent(keyCode);
            return true;
        }
        return false;
    }

    public boolean dispatchDisplayStatus(int status) {
        L.d("VirtualScreenViewManage", "vScreenRootView = " + rootView);
        if (rootView != null) {
            rootView.onDisplayStatus(status);
            return true;
        }
        return false;
    }

    public void startRoot() {
        if (rootView != null) {
            rootView.onReset();
        }
    }

    public void showRoot() {
        if (rootView != null) {
            rootView.show();
        }
    }

    /**
     * The invalidate is handed to ThreadUtils.runOnMainThread, and rootView is read inside the
     * lambda, so a root released in between is skipped.
     */
    public void invalidateView() {
        ThreadUtils.runOnMainThread(() -> {
            if (rootView != null) {
                rootView.invalidate();
            }
        });
    }

    public void dispatchBackPressed() {
        if (rootView != null) {
            rootView.onBackPressed();
        }
    }

    /**
     * Keeps rootView set after removing it from its parent, so later dispatches still reach it.
     */
    public synchronized void onPresentationDismiss() {
        L.d("VirtualScreenViewManage", "onPresentationDismiss() vScreenRootView: " + rootView);
        if (rootView != null) {
            rootView.onDismiss();
            try {
                if (rootView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }
            } catch (Exception e) {
                L.e("VirtualScreenViewManage", e);
            }
        }
    }

    /**
     * The reference is copied and cleared before onDestroy runs, so any call that reaches this
     * manager during teardown finds no root. Removal errors are caught, so the root stays cleared
     * even if detaching throws.
     */
    public void release() {
        L.d("VirtualScreenViewManage", "release() ");
        ThreadUtils.runOnMainThread(()-> {
            synchronized (VirtualScreenManager.class) {
                L.d("VirtualScreenViewManage", "release() onMainThread vScreenRootView: " + rootView);
                if (rootView != null) {
                    VirtualScreenRoot tempRoot = rootView;
                    rootView = null;
                    tempRoot.onDestroy();
                    try {
                        if (tempRoot.getParent() instanceof ViewGroup) {
                            ((ViewGroup) tempRoot.getParent()).removeView(tempRoot);
                        }
                    } catch (Exception e) {
                        L.e("VirtualScreenViewManage", e);
                    }
                }
            }
        });
    }

    public void dispose() {
        if (rootView != null) {
            rootView.dispose();
        }
    }
}
