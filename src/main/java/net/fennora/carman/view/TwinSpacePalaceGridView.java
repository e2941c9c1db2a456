/*
 * Connects a PalaceGridLayout's holder to a page-dot indicator. Tapping a dot moves the grid, a
 * layout change rebuilds the dots, and a page change moves the selected dot. The cell size from
 * PalaceGridSizeUtil is set once, in the constructor. onDestroy detaches both holder listeners and
 * releases the holder, so call it when the view is dropped.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.carman.common.view.PalaceGridIndicatorView;
import net.fennora.carman.ec.R;
import net.fennora.carman.utils.PalaceGridSizeUtil;
import net.fennora.custom.home.palace_grid.OnPageChangeAdapter;
import net.fennora.custom.home.palace_grid.PalaceGridHolder;
import net.fennora.custom.home.palace_grid.PalaceGridLayout;

/**
 * The first twin space's paged app grid with its page dots; its layer fills the holder. Subclasses
 * give their own layout through getLayoutId (it runs in this constructor).
 */
public class TwinSpacePalaceGridView extends ConstraintLayout {

    private final PalaceGridHolder palaceGridHolder;
    private final PalaceGridIndicatorView vIndicator;

    public TwinSpacePalaceGridView(@NonNull Context context) {
        super(context);
        // getLayoutId runs here, before a subclass's own fields are initialised, so an override
        // must not read them. The layout must contain view_pager and indicator_view.
        inflate(context, getLayoutId(), this);
        palaceGridHolder = ((PalaceGridLayout) findViewById(R.id.view_pager)).getHolder();
        Rect size = PalaceGridSizeUtil.getPalaceGridSize(context);
        palaceGridHolder.setItemSize(size.width(), size.height());
        vIndicator = findViewById(R.id.indicator_view);
        // The tapped dot's index goes to the holder unchanged as the page to show.
        vIndicator.setOnSelectedIndexChanged(palaceGridHolder::setCurrentItem);
        palaceGridHolder.setOnLayoutChangedListener((pageCount, currentItem) ->
                vIndicator.post(() -> vIndicator.createIndicators(pageCount, currentItem)));
        palaceGridHolder.setOnPageChangeListener(new OnPageChangeAdapter() {
            @Override
            public void onPageSelected(int position) {
                vIndicator.onPageSelected(position);
            }
        });
    }

    public int getLayoutId() {
        return R.layout.view_twin_space_palace_grid;
    }

    public PalaceGridHolder getPalaceGridHolder() {
        return palaceGridHolder;
    }

    public void onDestroy() {
        // Both listeners are cleared before release, so the holder keeps no reference back to
        // vIndicator.
        palaceGridHolder.setOnPageChangeListener(null);
        palaceGridHolder.setOnLayoutChangedListener(null);
        palaceGridHolder.release();
    }
}
