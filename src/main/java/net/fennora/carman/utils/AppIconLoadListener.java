package net.fennora.carman.utils;

import android.graphics.Bitmap;

/**
 * Receives an app's icon once it is loaded.
 */
public interface AppIconLoadListener {
    void onAppIconLoad(Bitmap bitmap);
}
