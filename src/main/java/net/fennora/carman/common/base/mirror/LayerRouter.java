/*
 * Singleton that forwards layer operations to one of two LayerManager instances set from outside.
 * When neither manager is set, calls do nothing or return null, zero or false. Some calls address
 * one manager only: clearPrimaryLayers and hasPrimaryLayers use the primary, while
 * popSecondaryToRoot and hasSecondaryLayers use the secondary. Releasing a manager clears its
 * layers and drops the reference, so later calls fall through to the other manager. For example,
 * after releasePrimary, showFragment goes to the secondary.
 */
package net.fennora.carman.common.base.mirror;

import android.os.Bundle;

import java.util.List;

/**
 * 车机分屏镜像层级框架Layer路由类
 * 在任何需要push/pop Layer的地方都使用这里提供的api来管理
 * <p>
 * 分发时优先使用primaryLayerManager, 为空时再使用secondaryLayerManager
 * <p>
 * 在断开时,注意两个流的退出:
 * {@link #releasePrimary()}和
 * {@link #releaseSecondary()}
 */
public class LayerRouter {
    private static LayerRouter instance;
    private LayerManager primaryLayerManager;
    private LayerManager secondaryLayerManager;

    private LayerRouter() {
    }

    /**
     * Created lazily on the first call. The null check is repeated inside the lock so that two
     * threads racing here build only one instance.
     */
    public static LayerRouter getInstance() {
        if (instance == null) {
            synchronized (LayerRouter.class) {
                if (instance == null) {
                    instance = new LayerRouter();
                }
            }
        }
        return instance;
    }

    public void setPrimaryLayerManager(LayerManager layerManager) {
        primaryLayerManager = layerManager;
    }

    public void setSecondaryLayerManager(LayerManager layerManager) {
        // The field is assigned only when the reference differs, so passing the current manager
        // again changes nothing.
        if (secondaryLayerManager != layerManager) {
            secondaryLayerManager = layerManager;
        }
    }

    /**
     * Uses Integer.MAX_VALUE as the request code, the value BaseLayer treats as "no request".
     */
    public void showFragment(BaseLayer layer) {
        showFragmentWithArgs(layer, null);
    }

    /**
     * The request code travels with the layer to addWithRequestCode; passing Integer.MAX_VALUE
     * here behaves like showFragment.
     */
    public void startForResult(BaseLayer layer, int requestCode) {
        startForResultWithArgs(layer, null, requestCode);
    }

    public void startForResultWithArgs(BaseLayer layer, Bundle args, int requestCode) {
        dispatchShow(layer, args, requestCode);
    }

    public void pushFragment(BaseLayer layer) {
        pushFragmentWithArgs(layer, null);
    }

    /**
     * Uses replaceAll rather than addWithRequestCode, so the chosen manager's replaceAll decides
     * what happens to the layers already there.
     */
    public void pushFragmentWithArgs(BaseLayer layer, Bundle args) {
        if (primaryLayerManager != null) {
            primaryLayerManager.replaceAll(layer, args);
        } else if (secondaryLayerManager != null) {
            secondaryLayerManager.replaceAll(layer, args);
        }
    }

    public void showFragmentWithArgs(BaseLayer layer, Bundle args) {
        dispatchShow(layer, args, Integer.MAX_VALUE);
    }

    private void dispatchShow(BaseLayer layer, Bundle args, int requestCode) {
        if (primaryLayerManager != null) {
            primaryLayerManager.addWithRequestCode(layer, args, requestCode);
        } else if (secondaryLayerManager != null) {
            secondaryLayerManager.addWithRequestCode(layer, args, requestCode);
        }
    }

    public void popFragment(BaseLayer layer) {
        dispatchPop(layer, null);
    }

    /**
     * Passes the layer and an optional result bundle to the manager's replace; popFragment passes
     * null as the result.
     */
    public void dispatchPop(BaseLayer layer, Bundle result) {
        if (primaryLayerManager != null) {
            primaryLayerManager.replace(layer, result);
        } else if (secondaryLayerManager != null) {
            secondaryLayerManager.replace(layer, result);
        }
    }

    /**
     * Only the primary manager is told its layers are empty; the secondary is never used here.
     */
    public void clearPrimaryLayers() {
        if (primaryLayerManager != null) {
            primaryLayerManager.onLayersEmpty();
        }
    }

    public BaseLayer findFragmentByTag(String tag) {
        if (primaryLayerManager != null) {
            return primaryLayerManager.findByTag(tag);
        } else if (secondaryLayerManager != null) {
            return secondaryLayerManager.findByTag(tag);
        }
        return null;
    }

    /**
     * Returns the raw List straight from the manager's getLayers, or null when no manager is set,
     * so callers must handle null.
     */
    public List getFragmentList() {
        if (primaryLayerManager != null) {
            return primaryLayerManager.getLayers();
        } else if (secondaryLayerManager != null) {
            return secondaryLayerManager.getLayers();
        }
        return null;
    }

    public LayerManager getPrimaryLayerManager() {
        return primaryLayerManager;
    }

    /**
     * Falls back to 0, not null, when neither manager is set.
     */
    public int getBackStackCount() {
        if (primaryLayerManager != null) {
            return primaryLayerManager.size();
        } else if (secondaryLayerManager != null) {
            return secondaryLayerManager.size();
        }
        return 0;
    }

    public LayerManager getSecondaryLayerManager() {
        return secondaryLayerManager;
    }

    public BaseLayer getTopFragment() {
        if (primaryLayerManager != null) {
            return primaryLayerManager.getTop();
        } else if (secondaryLayerManager != null) {
            return secondaryLayerManager.getTop();
        }
        return null;
    }

    /**
     * Returns the manager's getTopIgnoringSpeech rather than getTop, so the result can differ from
     * getTopFragment.
     */
    public BaseLayer getRootFragment() {
        if (primaryLayerManager != null) {
            return primaryLayerManager.getTopIgnoringSpeech();
        } else if (secondaryLayerManager != null) {
            return secondaryLayerManager.getTopIgnoringSpeech();
        }
        return null;
    }

    /**
     * Returns whatever the primary manager's onBackPressed returns, and calling this runs that
     * handler. There is no fallback to the secondary.
     */
    public boolean hasPrimaryLayers() {
        if (primaryLayerManager != null) {
            return primaryLayerManager.onBackPressed();
        }
        return false;
    }

    /**
     * The primary is released first, then the secondary; each step is skipped if that manager is
     * already null.
     */
    public void releaseAll() {
        releasePrimary();
        releaseSecondary();
    }

    public boolean hasSecondaryLayers() {
        if (secondaryLayerManager != null) {
            return secondaryLayerManager.onBackPressed();
        }
        return false;
    }

    public void popPrimaryLayer() {
        if (primaryLayerManager != null) {
            primaryLayerManager.pop();
        } else if (secondaryLayerManager != null) {
            secondaryLayerManager.pop();
        }
    }

    public void popToRoot() {
        if (primaryLayerManager != null) {
            primaryLayerManager.popAll();
        } else if (secondaryLayerManager != null) {
            secondaryLayerManager.popAll();
        }
    }

    public void popToTag(String tag) {
        if (primaryLayerManager != null) {
            primaryLayerManager.popToTag(tag);
        } else if (secondaryLayerManager != null) {
            secondaryLayerManager.popToTag(tag);
        }
    }

    public void popSecondaryToRoot() {
        if (secondaryLayerManager != null) {
            secondaryLayerManager.popAll();
        }
    }

    /**
     * Calls popTo with the layer; LayerManager decides how far the stack unwinds.
     */
    public void removeFragment(BaseLayer layer) {
        if (primaryLayerManager != null) {
            primaryLayerManager.popTo(layer);
        } else if (secondaryLayerManager != null) {
            secondaryLayerManager.popTo(layer);
        }
    }

    /**
     * Calls onHostDetached on the chosen manager rather than pop.
     */
    public void popLayer() {
        if (primaryLayerManager != null) {
            primaryLayerManager.onHostDetached();
        } else if (secondaryLayerManager != null) {
            secondaryLayerManager.onHostDetached();
        }
    }

    /**
     * clearAll runs before the reference is dropped, so the manager tears down its layers first.
     * Afterwards, dispatch falls back to the secondary.
     */
    public void releasePrimary() {
        if (primaryLayerManager != null) {
            primaryLayerManager.clearAll();
            primaryLayerManager = null;
        }
    }

    public void releaseSecondary() {
        if (secondaryLayerManager != null) {
            secondaryLayerManager.clearAll();
            secondaryLayerManager = null;
        }
    }

    public void finishByTag(String tag) {
        if (primaryLayerManager != null) {
            primaryLayerManager.removeByTag(tag);
        } else if (secondaryLayerManager != null) {
            secondaryLayerManager.removeByTag(tag);
        }
    }

    public void hideFragmentInLayer(BaseLayer layer) {
        if (primaryLayerManager != null) {
            primaryLayerManager.removeLayer(layer);
        } else if (secondaryLayerManager != null) {
            secondaryLayerManager.removeLayer(layer);
        }
    }

}
