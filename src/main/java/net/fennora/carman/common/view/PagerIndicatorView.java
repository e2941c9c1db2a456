package net.fennora.carman.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The page dots of the app-manager pages; the same dots as the grids'.
 */
public class PagerIndicatorView extends PalaceGridIndicatorView {

    public PagerIndicatorView(@NonNull Context context) {
        super(context);
    }

    public PagerIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
