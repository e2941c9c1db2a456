/*
 * Inflates a fixed title layout into itself and routes clicks on back, title, cancel and done to
 * one TitleClickListener; the other methods set text, visibility, background and text style on
 * those views. Clicks are dropped while no listener is set, and a later setOnTitleClickListener
 * replaces the earlier listener.
 */
package net.fennora.carman.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import net.fennora.carman.common.R;

/**
 * The title bar of the phone's pages: back on the left, the title, and cancel and done on the
 * right.
 */
public class CommonTitleView extends FrameLayout {

    /**
     * Each click does nothing unless overridden.
     */
    public interface TitleClickListener {
        /**
         * All methods have defaults, so a caller overrides only the clicks it needs; with no
         * abstract method the interface cannot be a lambda and is written as an anonymous class.
         */
        default void onBackClick() {
        }

        default void onCancelClick() {
        }

        default void onDoneClick() {
        }

        default void onTitleClick() {
        }

        default void onRightClick() {
        }
    }

    private final View vBack;
    private final TextView vTitle;
    private final TextView vCancel;
    private final TextView vDone;
    private TitleClickListener listener;

    public CommonTitleView(@NonNull Context context) {
        this(context, null);
    }

    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The three-argument inflate attaches the layout to this view, so the ids looked up next
        // must exist in view_common_title, or setOnClickListener below throws
        // NullPointerException.
        inflate(context, R.layout.view_common_title, this);
        vBack = findViewById(R.id.iv_back);
        vTitle = findViewById(R.id.tv_title);
        vCancel = findViewById(R.id.tv_cancel);
        vDone = findViewById(R.id.tv_done);
        vBack.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        });
        vTitle.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTitleClick();
            }
        });
        vCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelClick();
            }
        });
        vDone.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDoneClick();
            }
        });
    }

    public void setOnTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String title) {
        vTitle.setText(title);
    }

    public void setTitleText(@StringRes int title) {
        vTitle.setText(title);
    }

    public void showBack(boolean show) {
        setBackVisible(show);
    }

    public void setBackVisible(boolean visible) {
        vBack.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancleVisible(boolean visible) {
        vCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE hides done but keeps its space in the layout, unlike the GONE used for back and
     * cancel.
     */
    public void setTvDoneInvisible() {
        vDone.setVisibility(View.INVISIBLE);
    }

    public void setIvBackBackground(@DrawableRes int background) {
        vBack.setBackgroundResource(background);
    }

    /** The title's text, colour and size (a dimension, in pixels). */
    public void setTitleStyle(@StringRes int title, @ColorRes int color, @DimenRes int size) {
        vTitle.setText(title);
        vTitle.setTextColor(getContext().getColor(color));
        // getDimension already converts to pixels, so the size is set in PX to avoid scaling
        // twice: a 16sp dimension with a scale of 2 gives 32 px, whereas passing 32 as sp would
        // draw 64 px.
        vTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));
    }
}
