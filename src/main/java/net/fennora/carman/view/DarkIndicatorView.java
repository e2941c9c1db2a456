package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.common.view.PalaceGridIndicatorView;

/**
 * The page dots of the grids, always drawn for a dark background.
 */
public class DarkIndicatorView extends PalaceGridIndicatorView {

    public DarkIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
