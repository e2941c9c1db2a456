/*
 * Full-screen overlay that inflates a mask dialog layout and fills it with fixed dark-theme
 * colours. Tapping its confirm button posts a plain string event on the default EventBus. When
 * this view or one of its ancestors becomes GONE, it asks the callback registered in ViewRegistry,
 * if there is one, to close the browser.
 */
package net.fennora.carman.view.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navi.ui.KeyClickHandler;

import net.fennora.carman.ViewRegistry;
import net.fennora.carman.common.R;
import net.fennora.carman.common.view.ThrottledClickListener;

import org.greenrobot.eventbus.EventBus;

public class CoverMaskView extends FrameLayout {

    private static final String TAG = "CoverMaskView";
    private View vRoot;
    private View vTop;
    private TextView vTitle;
    private ImageView vContent;
    private TextView vEnter;
    private View vBottom;
    private KeyClickHandler mActionListener;

    public void setActionListener(KeyClickHandler actionListener) {
        mActionListener = actionListener;
    }

    public CoverMaskView(@NonNull Context context) {
        this(context, null);
    }

    public CoverMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no parent, so the XML root's layout params are dropped; the match-parent
        // params on the next lines make it fill this frame.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_mirror_mask, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
        initView();
    }

    private void initView() {
        vRoot = findViewById(R.id.root_dialog_view);
        vTop = findViewById(R.id.v_top);
        vTitle = findViewById(R.id.tv_title);
        vContent = findViewById(R.id.im_content);
        vEnter = findViewById(R.id.enter_button);
        vEnter.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
               // A plain String is posted, so only subscribers that take a String parameter
               // receive it.
               EventBus.getDefault().post("event_car_info_browser_keyboard_cancel");
            }
        });
        onThemeChanged();
    }

    /**
     * Colours and drawables always come from the dark theme resources, whatever the current night
     * mode.
     */
    private void onThemeChanged() {
        vTop.setBackgroundColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_popup_bg));
        vTitle.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t1));
        vEnter.setBackgroundResource(net.fennora.carman.theme.dark.R.drawable.theme_safe_driver_sure_button);
        vEnter.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t3));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This hook also fires when an ancestor's visibility changes, and changedView is not
        // checked, so hiding a parent closes the browser too; INVISIBLE does not.
        if (visibility == GONE) {
            if (ViewRegistry.getInstance().getCallback() != null) {
                ViewRegistry.getInstance().getCallback().closeBrowser();
            }
        }
    }
}
