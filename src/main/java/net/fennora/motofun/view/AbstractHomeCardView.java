/*
 * Base class for home card views. Subclasses supply the card's AppModule type and the handlers for
 * taps on the card body and on its bottom-left and bottom-right areas. getTopView looks up
 * view_card_bg in whatever layout the subclass has inflated, and initHomeListener runs on every
 * attach to a window.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navi.ui.AppModule;

import net.fennora.motofun.R;

import app.card.HomeCardItem;

public abstract class AbstractHomeCardView extends FrameLayout implements HomeCardItem {
    public AbstractHomeCardView(@NonNull Context context) {
        super(context);
    }

    public AbstractHomeCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractHomeCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public abstract AppModule getIHomeType();

    public View getTopView() {
        // Returns null until a layout containing view_card_bg has been inflated into this card.
        return findViewById(R.id.view_card_bg);
    }
    /**
     * 卡片主体的点击事件
     */
    @Override
    public abstract void topClick();

    /**
     * 卡片左下的点击事件
     */
    public abstract void bottomLeftClick();

    /**
     * 卡片右下的点击事件
     */
    public abstract void bottomRightClick();

    private void initHomeListener() {

    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, not once per instance.
        initHomeListener();
    }
}
