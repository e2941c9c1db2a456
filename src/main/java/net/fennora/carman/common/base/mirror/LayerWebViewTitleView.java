/*
 * Adds a close icon, iv_close, to the base title bar, next to back and the title. Its click
 * handler reads closeListener when clicked, so the listener can be set after construction.
 */
package net.fennora.carman.common.base.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.common.R;

/**
 * The title of a web page layer: back, close (once the user has left the first page) and the
 * page title.
 */
public class LayerWebViewTitleView extends LayerTitleView {

    private final View vClose;
    private ActionClickListener closeListener;

    public LayerWebViewTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerWebViewTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vClose = findViewById(R.id.iv_close);
        // Without a close listener, close pops the primary layer, as back does in the base class.
        vClose.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onActionClick(v);
            } else {
                LayerRouter.getInstance().popPrimaryLayer();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layer_webview_title_view;
    }

    public void setOnTitleCloseClickListener(ActionClickListener listener) {
        closeListener = listener;
    }

    /**
     * GONE removes the icon from the layout as well as hiding it.
     */
    public void setCloseVisibility(boolean visible) {
        vClose.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Centres the text inside tv_title's own bounds.
     */
    public void centerTitle() {
        vTitle.setGravity(Gravity.CENTER);
    }
}
