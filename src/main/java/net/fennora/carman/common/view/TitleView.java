/*
 * Inflates the bar's layout into itself and looks up the back, close, title and menu views once,
 * sending their taps to a single ActionListener. Config supplies the starting back-button
 * visibility and title, applied by initArguments; showClose and changeTitleText adjust the bar
 * afterwards. Taps made before initArguments are dropped because the listener is still null.
 */
package net.fennora.carman.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.common.R;

/**
 * The title bar of the phone's web pages: back, the page title, close (shown once the user has
 * left the first page) and a menu button.
 */
public class TitleView extends FrameLayout {

    /**
     * What the bar starts with.
     */
    public static class Config {
        /**
         * Back shows unless turned off. The title stays null unless set, and a null title leaves
         * the text empty.
         */
        private boolean showBack = true;
        private String title;

        public void setShowBack(boolean showBack) {
            this.showBack = showBack;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Each click does nothing unless overridden; close leaves the page like back.
     */
    public abstract static class ActionListener {
        public void onBackClick() {
        }

        public void onMenuClick() {
        }
    }

    private final View vBack;
    private final View vClose;
    private final TextView vTitle;
    private ActionListener listener;

    public TitleView(@NonNull Context context) {
        this(context, null);
    }

    public TitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_title, this);
        vBack = findViewById(R.id.iv_back);
        vClose = findViewById(R.id.iv_close);
        vTitle = findViewById(R.id.tv_title);
        vBack.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        });
        // Close calls the same onBackClick as back, so the listener cannot tell which of the two
        // buttons was pressed.
        vClose.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        });
        findViewById(R.id.iv_menu).setOnClickListener(v -> {
            if (listener != null) {
                listener.onMenuClick();
            }
        });
    }

    /**
     * Reads Config's private fields directly, which a nested class allows, and replaces any
     * listener set earlier.
     */
    public void initArguments(Config config, ActionListener listener) {
        this.listener = listener;
        // GONE rather than INVISIBLE, so a hidden back button gives up its space in the layout.
        vBack.setVisibility(config.showBack ? View.VISIBLE : View.GONE);
        vTitle.setText(config.title);
    }

    public void changeTitleText(String title) {
        vTitle.setText(title);
    }

    public void showClose(boolean show) {
        vClose.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
