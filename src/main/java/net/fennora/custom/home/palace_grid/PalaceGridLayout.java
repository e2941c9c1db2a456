/*
 * Inflates a layout holding a PalaceGridPager and wraps that pager in a PalaceGridHolder created
 * once in the constructor. getHolder returns that holder, and setViewPagerPositon passes a page
 * index straight to the pager.
 */
package net.fennora.custom.home.palace_grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.custom.home.R;

public class PalaceGridLayout extends ConstraintLayout {

    final PalaceGridPager pager;
    private final PalaceGridHolder holder;

    public PalaceGridLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public final PalaceGridHolder getHolder() {
        return holder;
    }
    public void setViewPagerPositon(int position) {
        pager.setCurrentItem(position);
    }
    public PalaceGridLayout(@NonNull Context context,
                            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.layout_palace_grid, this);
        // The inflated layout must contain this id, because the holder is built from whatever the
        // lookup returns.
        pager = findViewById(R.id.draggable_grid);
        holder = new PalaceGridHolder(pager);
    }
}
