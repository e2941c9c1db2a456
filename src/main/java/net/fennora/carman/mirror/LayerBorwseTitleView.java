/*
 * Title bar for a browse layer: it inflates back, forward, home, keyboard, resolution and collect
 * icons plus a text field, and passes each icon click to its own settable callback. Clicks go
 * through ThrottledClickListener, and each callback is checked for null when the click happens, so
 * the setters and clearListeners can swap callbacks at any time. The callback types do not match
 * the buttons by name: back calls CompletionCallback.onComplete, forward ShowCallback.onShow, home
 * DismissCallback.onDismiss, keyboard ResumeCallback.onResume, resolution StartCallback.onStart
 * and collect ResultCallback.onResult. The remaining methods set the collect icon state, the
 * field's text, icon images and which parts are visible.
 */
package net.fennora.carman.mirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.BidiFormatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.carman.common.base.mirror.CompletionCallback;
import net.fennora.carman.common.base.mirror.DismissCallback;
import net.fennora.carman.common.base.mirror.ResultCallback;
import net.fennora.carman.common.base.mirror.ResumeCallback;
import net.fennora.carman.common.base.mirror.ShowCallback;
import net.fennora.carman.common.base.mirror.StartCallback;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.L;

/**
 * Has no single-argument constructor, so it must be created with an AttributeSet, as layout
 * inflation does.
 */
public class LayerBorwseTitleView extends ConstraintLayout {

    private ImageView ivBack;
    private ImageView ivForward;
    private ImageView ivHome;
    private ImageView ivKeyboard;
    private ImageView ivResolution;
    private ImageView ivCollect;

    /**
     * Collect state; it only selects which collect icon is shown and is not read when the icon is
     * clicked.
     */
    private boolean collected;

    private EditText inputEdit;

    private CompletionCallback titleBackListener;
    private ShowCallback titleForwardListener;
    private DismissCallback titleHomeListener;

    private StartCallback titleResolutionListener;

    private ResultCallback titleCollectListener;

    private ResumeCallback titleKeyboardListener;

    public LayerBorwseTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerBorwseTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, net.fennora.carman.common.R.layout.layer_browse_title_view, this);
        ivBack = findViewById(net.fennora.carman.common.R.id.iv_back);
        ivForward = findViewById(net.fennora.carman.common.R.id.iv_forward);
        ivHome = findViewById(net.fennora.carman.common.R.id.iv_home);
        ivKeyboard = findViewById(net.fennora.carman.common.R.id.iv_keyboard);
        ivResolution = findViewById(net.fennora.carman.common.R.id.iv_resolution);

        // The collect icon's view id in the layout is iv_collet.
        ivCollect = findViewById(net.fennora.carman.common.R.id.iv_collet);
        inputEdit = findViewById(net.fennora.carman.common.R.id.et_input);
        ivBack.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (titleBackListener != null) titleBackListener.onComplete();
            }
        });
        ivForward.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (titleForwardListener != null) titleForwardListener.onShow();
            }
        });
        ivHome.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (titleHomeListener != null) titleHomeListener.onDismiss();
            }
        });

        ivKeyboard.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (titleKeyboardListener != null) titleKeyboardListener.onResume();
            }
        });
        ivResolution.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (titleResolutionListener != null) titleResolutionListener.onStart();
            }
        });
        ivCollect.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (titleCollectListener != null) titleCollectListener.onResult();
            }
        });
        inputEdit.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                ResultCallback result = titleCollectListener;
            }
        });
        // Applies the icon for the default false state, because no value has been set yet.
        setCollected(collected);
        // Theme colours and drawables are applied in code after inflation.
        setBackgroundColor(getContext().getColor(R.color.c_bg));
        ivKeyboard.setImageResource(R.drawable.theme_ivi_common_title_ic_keyboard_browser);
        ivResolution.setImageResource(R.drawable.theme_ivi_common_title_ic_resolution);
        inputEdit.setBackgroundResource(R.drawable.theme_bg_radius_button_browse_input);
        inputEdit.setTextColor(getContext().getColor(R.color.c_t2));
        inputEdit.setHintTextColor(getContext().getColor(R.color.c_t2));
    }

    /**
     * Stores the state and switches the collect icon between the selected and normal drawables.
     */
    public void setCollected(boolean collected) {
        this.collected = collected;
        if (collected) {
            ivCollect.setImageResource(R.drawable.theme_ivi_common_title_ic_collect_webview_selected);
        } else {
            ivCollect.setImageResource(R.drawable.theme_ivi_common_title_ic_collect);
        }
    }

    /**
     * Returns the field's text with surrounding whitespace trimmed, or an empty string when the
     * field is absent.
     */
    public String getInputText() {
        if (inputEdit != null) {
            return inputEdit.getText().toString().trim();
        }
        return "";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Despite its name, this replaces the field's text rather than its hint, wrapping it with
     * BidiFormatter for its text direction, then places the cursor after the last character of the
     * wrapped string.
     */
    public void setInputTextHint(String textHint){
        L.d("LayerBorwseTitleView", "textHint = " + textHint);
        final String unicodeWrappedHint = BidiFormatter.getInstance().unicodeWrap(textHint);
        if (inputEdit != null) {
            inputEdit.setText(unicodeWrappedHint);
            inputEdit.setSelection(unicodeWrappedHint.length());
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void setIv_backImage(int backId){
        if (ivBack != null) {
            ivBack.setImageDrawable(getContext().getDrawable(backId));
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void setIv_forwardImage(int forwardId){
        if (ivForward != null) {
            ivForward.setImageDrawable(getContext().getDrawable(forwardId));
        }
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    public void setIv_homeImage(int home){
        if (ivHome != null) {
            ivHome.setImageDrawable(getContext().getDrawable(home));
        }
    }

    /**
     * Passing null turns that button's click into a no-op, because the click checks the callback
     * first.
     */
    public void setTitleBackClickListener(@Nullable CompletionCallback titleBackListener) {
        this.titleBackListener = titleBackListener;
    }

    public void setTitleCollectClickListener(@Nullable ResultCallback titleCollectListener) {
        this.titleCollectListener = titleCollectListener;
    }

    public void setTitleForwardClickListener(@Nullable ShowCallback titleForwardListener) {
        this.titleForwardListener = titleForwardListener;
    }

    public void setTitleHomePageClickListener(@Nullable DismissCallback titleHomePageListener) {
        this.titleHomeListener = titleHomePageListener;
    }

    public void setTitleKeyBoardClickListener(@Nullable ResumeCallback titleKeyBoardClickListener) {
        this.titleKeyboardListener = titleKeyBoardClickListener;
    }

    public void setTitleResolutionClickListener(@Nullable StartCallback titleResolutionClickListener) {
        this.titleResolutionListener = titleResolutionClickListener;
    }

    /**
     * Drops all six callbacks, so every icon click does nothing until new callbacks are set.
     */
    public void clearListeners() {
        titleBackListener = null;
        titleCollectListener = null;
        titleForwardListener = null;
        titleHomeListener = null;
        titleResolutionListener = null;
        titleKeyboardListener = null;
    }

    /**
     * Unlike setKeyboardVisible, there is no null check here; GONE also removes the field from
     * layout space.
     */
    public void setInputVisible(boolean visible) {
        inputEdit.setVisibility(visible ? View.VISIBLE : GONE);
    }

    public void setKeyboardVisible(boolean visible) {
        if (ivKeyboard != null) {
            if (visible) {
                ivKeyboard.setVisibility(View.VISIBLE);
            } else {
                ivKeyboard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Collect and resolution icons are shown or hidden together.
     */
    public void setCollectAndResolutionVisible(boolean visible) {
        ivCollect.setVisibility(visible ? View.VISIBLE : View.GONE);
        ivResolution.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
