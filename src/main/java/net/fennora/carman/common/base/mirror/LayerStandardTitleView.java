/*
 * Gives the base title bar an action text, tv_action, whose click handler forwards to
 * actionListener. It also adds setters for the action's text and visibility and for the title's
 * gravity and visibility.
 */
package net.fennora.carman.common.base.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.common.R;

/**
 * The standard layer title: back, the title and an action text on the right.
 */
public class LayerStandardTitleView extends LayerTitleView {

    private TextView vAction;
    private ActionClickListener actionListener;

    public LayerStandardTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerStandardTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vAction = findViewById(R.id.tv_action);
        // actionListener is read at click time, so setting it later still works. Clicks do nothing
        // while it is null.
        vAction.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onActionClick(v);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layer_standard_title_view;
    }

    public void setOnTitleActionClickListener(ActionClickListener listener) {
        actionListener = listener;
    }

    public void setActionVisible(boolean visible) {
        vAction.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Setting the text also shows the action, even if setActionVisible(false) hid it before.
     */
    public void setRightText(String text) {
        vAction.setText(text);
        vAction.setVisibility(View.VISIBLE);
    }

    public void setTitleGravity(int gravity) {
        vTitle.setGravity(gravity);
    }

    /**
     * INVISIBLE rather than GONE keeps the title's space in the layout, so views placed against it
     * do not move.
     */
    public void setTitleTextVisible(boolean visible) {
        vTitle.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
