/*
 * Adds to the base title bar a button, tv_button, whose visibility and click handling callers set.
 */
package net.fennora.carman.common.base.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.common.R;

/**
 * The large layer title with a button on the right.
 */
public class LayerLargeButtonTitleView extends LayerTitleView {

    public LayerLargeButtonTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerLargeButtonTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layer_large_button_title_view;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE. tv_button is looked up on each call rather than kept
     * in a field.
     */
    public void setButtonVisibility(int visibility) {
        findViewById(R.id.tv_button).setVisibility(visibility);
    }

    /**
     * The listener is put straight on the button, so a later call replaces the earlier listener.
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        findViewById(R.id.tv_button).setOnClickListener(listener);
    }
}
