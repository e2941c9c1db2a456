/*
 * Home-grid tile that stands for the whole beta vm2 app set. It shows up to MAX app icons, each
 * with a small beta badge, and opens Vm2AppLayer when clicked. The icon count is fixed in the
 * constructor from VM2AppApi's app list. onCreate builds the drawables from the sorted list, so
 * get(i) needs that list to hold at least mMax entries.
 */
package net.fennora.carman.mirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.httpapi.response.WhiteAndBlackAppListResponse;
import net.fennora.carman.mirror.vm.VM2AppApi;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.AppIconCacheContainer;
import net.fennora.carman.utils.L;
import net.fennora.custom.home.palace_grid.PalaceGrid;

import app.layer.Vm2AppLayer;

public class PalaceGridItemVM2Beta extends PalaceGridItemLocal {
    private static final String TAG = "PalaceGridItemVM2Beta";
    public static final int MAX = 9;
    public static final String KEY = "vm2_beta";

    private int mCount;
    private final int mMax;

    private final List<Drawable> drawables = new ArrayList<>();

    @SuppressLint("UseCompatLoadingForDrawables")
    public PalaceGridItemVM2Beta(@NonNull Context context, @NonNull PalaceGrid item) {
        super(context, item);
        // The count is capped at MAX: 12 apps give 9, 4 apps give 4, and an empty list builds no
        // icons.
        mMax = Math.min(MAX, VM2AppApi.INSTANCE.getAppList().size());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        List<WhiteAndBlackAppListResponse.AppListBean> list = VM2AppApi.INSTANCE.getSortedAppList();
        L.d(TAG, "list: "+list.size() + ", mMax: " + mMax);
        for (int i = 0; i < mMax; i++) {
            WhiteAndBlackAppListResponse.AppListBean bean = list.get(i);
            // This cache call returns the bitmap directly, unlike the listener form used by the
            // single-app tiles.
            Drawable icon = new BitmapDrawable(getContext().getResources(), AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(getContext(), bean.getPackageName(), true, bean.getIconPath()));
            Drawable subscript = ContextCompat.getDrawable(getContext(), R.drawable.theme_ivi_home_ic_beta_subscript);

            // Layer 0 is the full-size app icon. Layer 1, the badge, is sized 10 by 10 and pinned
            // to the bottom-right corner on top of it.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {icon, subscript});
            layerDrawable.setLayerSize(1, 10, 10);
            layerDrawable.setLayerGravity(1, Gravity.BOTTOM | Gravity.RIGHT);
            drawables.add(layerDrawable);
        }
        setImageViews();
    }

    /** The tile's icon is the grid of the apps' icons (at most MAX, 3 by 3). */
    private void setImageViews() {
        setImageDrawables(drawables);
    }

    @Override
    public boolean performClick() {
        L.d(TAG, "performClick");
        // Opens the app list layer with request code 1, yet performClick still returns false.
        LayerRouter.getInstance().startForResult(new Vm2AppLayer(), 1);
        return false;
    }
}
