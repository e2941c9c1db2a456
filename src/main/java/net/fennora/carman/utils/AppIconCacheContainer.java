package net.fennora.carman.utils;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.File;

/**
 * Icons of the apps on the phone (or, for apps of the virtual space, the icon file that came with
 * them), kept in a memory cache by package name.
 */
public class AppIconCacheContainer {
    private static final String TAG = "AppIconCacheContainer";
    private static final AppIconCacheContainer sInstance = new AppIconCacheContainer();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 16, 16 * 1024 * 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static AppIconCacheContainer getInstance() {
        return sInstance;
    }

    /** The icon of an installed app, null when it is not installed. */
    public Bitmap getAppIconBitmap(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Bitmap bitmap = cache.get(packageName);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(packageName);
            bitmap = ImageUtils.drawableToBitmap(drawable);
        } catch (PackageManager.NameNotFoundException e) {
            L.d(TAG, "not installed: " + packageName);
            return null;
        }
        if (bitmap != null) {
            cache.put(packageName, bitmap);
        }
        return bitmap;
    }

    /**
     * The app's icon, or, when it is not installed and useIconPath is set, the icon file at
     * iconPath.
     */
    public Bitmap getLocalAppIconWithBitmap(Context context, String packageName, boolean useIconPath, String iconPath) {
        Bitmap bitmap = getAppIconBitmap(context, packageName);
        if (bitmap == null && useIconPath && !TextUtils.isEmpty(iconPath) && new File(iconPath).isFile()) {
            bitmap = BitmapFactory.decodeFile(iconPath);
            if (bitmap != null && packageName != null) {
                cache.put(packageName, bitmap);
            }
        }
        return bitmap;
    }

    /** As above, handing the icon to the listener when there is one. */
    public void getLocalAppIconWithBitmap(Context context, String packageName, AppIconLoadListener listener, boolean useIconPath, String iconPath) {
        Bitmap bitmap = getLocalAppIconWithBitmap(context, packageName, useIconPath, iconPath);
        if (bitmap != null && listener != null) {
            listener.onAppIconLoad(bitmap);
        }
    }

    public void onTrimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            cache.evictAll();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            cache.trimToSize(cache.size() / 2);
        }
    }

    public void onLowMemory() {
        cache.evictAll();
    }

    public void release() {
        cache.evictAll();
    }
}
