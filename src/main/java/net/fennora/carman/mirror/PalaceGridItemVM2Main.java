/*
 * Home-grid VIP tile whose click opens VM2LauncherLayer with a null argument. performClick returns
 * false after opening it.
 */
package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import net.fennora.carman.utils.L;
import net.fennora.custom.home.palace_grid.PalaceGrid;

import app.layer.VM2LauncherLayer;

public class PalaceGridItemVM2Main extends PalaceGridVIPItem {

    private static final String TAG = "PalaceGridItemVM2Main";
    public static final String KEY_TWIN_SPACE = "vm2_main";

    public PalaceGridItemVM2Main(@NonNull Context context, @NonNull PalaceGrid item) {
        super(context, item);
    }

    @Override
    public boolean performClick() {
        L.d(TAG, "performClick");
        toVM2LauncherLayer();
        return false;
    }

    private void toVM2LauncherLayer() {
        L.d(TAG, "toVM2LauncherLayer");
        VM2LauncherLayer.open(null);
    }

}
