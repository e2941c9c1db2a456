/*
 * Puts its own click handlers on the action, back and title views in the constructor. Each handler
 * reads its listener when clicked, so listeners can be set at any time.
 */
package net.fennora.carman.common.base.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.BaseActivity;

/**
 * The large layer title of the main pages: back, a large title and an action on the right.
 * With setTitleOpenDebugLayer(true), five taps on the title open the app's debug page.
 */
public class LayerLargeTitleView extends LayerTitleView {

    static final int DEBUG_TAPS = 5;

    private ActionClickListener actionListener;
    private ActionClickListener backListener;
    private boolean openDebugLayer;
    /**
     * Counts title taps while openDebugLayer is set; there is no time window, so taps may be
     * spread out.
     */
    private int taps;

    public LayerLargeTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerLargeTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findViewById(R.id.tv_action).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onActionClick(v);
            }
        });
        // Replaces the handler LayerTitleView put on vBack, so back follows backListener here.
        // Without one, the primary layer is popped.
        vBack.setOnClickListener(v -> {
            if (backListener != null) {
                backListener.onActionClick(v);
            } else {
                LayerRouter.getInstance().popPrimaryLayer();
            }
        });
        vTitle.setOnClickListener(v -> {
            // taps only grows while the debug page is enabled. The fifth tap makes ++taps equal 5,
            // which resets the count even when the context is not a BaseActivity.
            if (openDebugLayer && ++taps >= DEBUG_TAPS) {
                taps = 0;
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).showHiddenMenu();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layer_large_title_view;
    }

    public void setOnTitleActionClickListener(ActionClickListener listener) {
        actionListener = listener;
        // A null listener hides the action, and any listener shows it.
        findViewById(R.id.tv_action).setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    public void setvBackClickListener(ActionClickListener listener) {
        backListener = listener;
    }

    /**
     * Resets the count, so earlier taps never carry over.
     */
    public void setTitleOpenDebugLayer(boolean open) {
        openDebugLayer = open;
        taps = 0;
    }
}
