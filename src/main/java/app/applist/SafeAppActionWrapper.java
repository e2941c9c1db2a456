/*
 * Wraps a possibly null IAppAction behind the same interface by extending IAppAction.Stub, and
 * forwards each call to the delegate. A RemoteException from the delegate is logged rather than
 * thrown, while other exceptions still propagate to the caller.
 */
package app.applist;

import android.os.RemoteException;

import java.util.List;

import net.fennora.carman.thirdapp.IAppAction;
import net.fennora.carman.utils.L;

public class SafeAppActionWrapper extends IAppAction.Stub {
    /**
     * May be null, in which case the setters do nothing and the getters return null.
     */
    private final IAppAction delegate;

    public SafeAppActionWrapper(IAppAction delegate) {
        this.delegate = delegate;
    }

    @Override
    public List getAllLauncherPackage() {
        // Both getters return null when the delegate is null or the remote call fails, so callers
        // such as AppListHolder must check for null.
        if (null != delegate) {
            try {
                return delegate.getAllLauncherPackage();
            } catch (RemoteException e) {
                L.e("SafeIAppAction", e.getMessage());
            }
        }
        return null;
    }

    @Override
    public List getInstalledApps() {
        if (null != delegate) {
            try {
                return delegate.getInstalledApps();
            } catch (RemoteException e) {
                L.e("SafeIAppAction", e.getMessage());
            }
        }
        return null;
    }

    @Override
    public void setDefaultOrientation(int value) {
        if (null != delegate) {
            try {
                delegate.setDefaultOrientation(value);
            } catch (RemoteException e) {
                L.e("SafeIAppAction", e.getMessage());
            }
        }
    }

    @Override
    public void setNeedUpdate(boolean needUpdate) {
        if (null != delegate) {
            try {
                delegate.setNeedUpdate(needUpdate);
            } catch (RemoteException e) {
                L.e("SafeIAppAction", e.getMessage());
            }
        }
    }

    @Override
    public void sortList(List list) {
        if (null != delegate) {
            try {
                delegate.sortList(list);
            } catch (RemoteException e) {
                L.e("SafeIAppAction", e.getMessage());
            }
        }
    }

}
