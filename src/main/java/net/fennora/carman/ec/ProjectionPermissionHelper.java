/*
 * Runs a media-projection permission request through a headless ProjectionPermissionFragment,
 * attached to the given activity under the tag "y". fragmentHolder caches that fragment after the
 * first lookup or creation. When a result or error arrives, the fragment is removed and the cache
 * released before the caller's callback runs, so the next request starts with a new lookup.
 */
package net.fennora.carman.ec;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import net.fennora.carman.utils.L;

public class ProjectionPermissionHelper {

    private final static String fragmentTag = "y";
    private final FragmentManager fragmentManager;
    private final FragmentHolder fragmentHolder;

    public ProjectionPermissionHelper(FragmentActivity fragmentActivity) {
        this.fragmentManager = fragmentActivity.getSupportFragmentManager();
        // get and release are synchronized on the holder, so a lookup and a release cannot
        // interleave.
        this.fragmentHolder = new FragmentHolder() {
            private ProjectionPermissionFragment fragment;

            @Override
            public synchronized ProjectionPermissionFragment get() {
                if (fragment == null) {
                    fragment = getOrCreateFragment();
                }
                return fragment;
            }

            @Override
            public synchronized void release() {
                fragment = null;
            }
        };
    }

    private ProjectionPermissionFragment findFragment() {
        return (ProjectionPermissionFragment) fragmentManager.findFragmentByTag(fragmentTag);
    }

    private ProjectionPermissionFragment getOrCreateFragment() {
        try {
            // A fragment already attached under the tag is reused rather than adding a second one.
            ProjectionPermissionFragment fragment = findFragment();
            if (fragment == null) {
                fragment = new ProjectionPermissionFragment();
                // commitNow attaches the fragment before returning, so the request can start at
                // once. Any exception, such as committing after the activity state was saved,
                // yields null.
                fragmentManager.beginTransaction().add(fragment, fragmentTag).commitNow();
            }
            return fragment;
        } catch (Exception e) {
            L.e(fragmentTag, e);
            return null;
        }
    }

    private void removeFragment() {
        try {
            Fragment fragment = findFragment();
            if (fragment != null) {
                if (fragment.isAdded()) {
                    fragmentManager.beginTransaction().remove(fragment).commitNow();
                }
            }
        } catch (Exception e) {
            L.e(fragmentTag, e);
        }
        // The cache is released even when removal fails, so the next request looks the fragment up
        // again.
        fragmentHolder.release();
    }

    public void requestMediaProjectionPermission(MediaProjectionCallback callback) {
        ProjectionPermissionFragment fragment = (ProjectionPermissionFragment) fragmentHolder.get();
        if (fragment != null) {
            fragment.requestMediaProjection(new MediaProjectionCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    // Cleanup runs before forwarding, so a callback that starts another request is
                    // not handed the fragment being removed.
                    removeFragment();
                    callback.onResult(resultCode, data);
                }

                @Override
                public void onError(String msg) {
                    removeFragment();
                    callback.onError(msg);
                }
            });
        } else {
            // The caller's callback is told about the failure on this path.
            L.e(fragmentTag, "requestMediaProjectionPermission fragment == null");
            callback.onError("requestMediaProjectionPermission fragment == null");
        }
    }


    public interface MediaProjectionCallback {
        void onResult(int resultCode, Intent data);

        void onError(String msg);
    }
    interface FragmentHolder {
        Object get ();
        void release ();
    }
}
