/*
 * Stacks a PalaceGridLayout over a row of page dots and links them both ways. A layout change of
 * the grid rebuilds the dots, a page change selects its dot, and picking a dot turns the grid to
 * that page. The tile size comes from PalaceGridSizeUtil before initCard fills the grid. The
 * static checks report whether the Mapbox map, mirroring and twin space are available.
 */
package net.fennora.carman.mirror;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.channel.VmConfig;
import app.links.LinkManager;
import authorization.MapboxPresenter;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.bridge.MapBoxNaviBridge;
import net.fennora.carman.common.base.SplitMirrorManager;
import net.fennora.carman.common.view.PalaceGridIndicatorView;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.PalaceGridSizeUtil;
import net.fennora.custom.home.palace_grid.PalaceGridHolder;
import net.fennora.custom.home.palace_grid.PalaceGrid;
import net.fennora.custom.home.palace_grid.PalaceGridLayout;

/**
 * The car home's palace grid (its tiles in pages, with a row of page dots), and what the car's
 * screens ask about the functions that it offers.
 */
public class MirrorPalaceGridView extends LinearLayout {

    private final PalaceGridHolder palaceGridHolder;
    final PalaceGridIndicatorView indicatorView;

    public MirrorPalaceGridView(@NonNull Context context) {
        this(context, null);
    }

    public MirrorPalaceGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        PalaceGridLayout grid = new PalaceGridLayout(context, null);
        // Height 0 with weight 1 gives the grid all the height the dot row leaves.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        indicatorView = new PalaceGridIndicatorView(context);
        addView(indicatorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        palaceGridHolder = grid.getHolder();
        Rect size = PalaceGridSizeUtil.getPalaceGridSize(context);
        palaceGridHolder.setItemSize(size.width(), size.height());
        // Posted to the dot view's queue, so the dots are rebuilt later on its thread rather than
        // inside the grid's callback.
        palaceGridHolder.setOnLayoutChangedListener((pageCount, currentItem) ->
                indicatorView.post(() -> indicatorView.createIndicators(pageCount, currentItem)));
        palaceGridHolder.setOnPageChangeListener(position -> indicatorView.onPageSelected(position));
        indicatorView.setOnSelectedIndexChanged(palaceGridHolder::setCurrentItem);
        initCard();
    }

    public void initCard() {
        List<PalaceGrid> items = new ArrayList<>();
        // The floating mirror tile is the only one added, built from its key, title, icon and item
        // class.
        items.add(new PalaceGrid(PalaceGridItemFloatingMirror.KEY_FLOATING_MIRROR,
                getContext().getString(net.fennora.carman.common.R.string.phone_mirror_projection),
                net.fennora.carman.ec.R.drawable.theme_ivi_home_ic_float_mirror, PalaceGridItemFloatingMirror.class));
        // The holder is released before the new list goes in, the same call onDestroy makes.
        palaceGridHolder.release();
        palaceGridHolder.addPalaceGridList(items);
    }

    public PalaceGridHolder getHolder() {
        return palaceGridHolder;
    }

    public void onThemeChanged() {
        // Message.obtain with a null target gives a pooled message carrying only the theme-change
        // code, which the holder passes to every tile.
        palaceGridHolder.sendMessage2AllItem(Message.obtain(null, PalaceGridThemeItem.MSG_THEME_CHANGED));
    }

    public void onDestroy() {
        // Both listeners are cleared before release, so the holder stops calling into the dot
        // view.
        palaceGridHolder.setOnPageChangeListener(null);
        palaceGridHolder.setOnLayoutChangedListener(null);
        palaceGridHolder.release();
    }

    /** Whether this build carries the Mapbox map module. */
    public static boolean isMapBoxEnabled() {
        return MapBoxNaviBridge.getInstance().enableMapBox();
    }

    /** Whether the app's own (Mapbox) map is offered: the module is there and switched on. */
    public static boolean isMidetoMapEnabled() {
        // Without the module the answer is always false. With it, an SDK build asks the linked SDK
        // and any other build reads MapboxPresenter's setting.
        if (!isMapBoxEnabled()) {
            return false;
        }
        return Config.isSdk() ? LinkManager.getSdk().isSupportMapBox() : MapboxPresenter.isMapboxOpen();
    }

    /** Whether the phone's screen is being mirrored onto the car now. */
    public static boolean isMirrorShowing() {
        return SplitMirrorManager.getInstance().isMirroring();
    }

    public static boolean isTwinSpaceSupported() {
        return VmConfig.isTwinSpaceShowable();
    }
}
