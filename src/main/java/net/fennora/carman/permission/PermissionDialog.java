/*
 * Shows a full-screen permission prompt with a title, message text and three buttons: cancel,
 * enter and center enter. Each button first dismisses the dialog and then, if a KeyClickHandler
 * has been set, calls its own callback. The window is transparent, undimmed and drawn under the
 * system bars. Colors are read once from resources in the constructor, and applyTheme is public so
 * it can be run again. setTitleText also moves the message text, adjusting its margins for whether
 * a title is shown.
 */
package net.fennora.carman.permission;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.navi.ui.KeyClickHandler;
import net.fennora.carman.common.R;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.OutlineProvider;

/**
 * 权限对话框
 */

public class PermissionDialog extends Dialog {

    private View rootView;
    private View spaceView;
    private View topView;
    private TextView contentView;
    private TextView titleView;
    private TextView cancelButton;
    private TextView enterButton;
    private TextView centerEnterButton;
    /**
     * May stay null. The buttons then only dismiss the dialog.
     */
    private KeyClickHandler listener;
    private View bottomView;
    private View dividerView;

    public PermissionDialog(Context context) {
        super(context, R.style.FullScreenPermissionDialog);
        setContentView(R.layout.dialog_permission_standard);

        // Runs after setContentView has installed the layout.
        setupWindow();
        rootView = findViewById(R.id.cl_root);
        spaceView = findViewById(R.id.view_space);
        topView = findViewById(R.id.v_top);
        bottomView = findViewById(R.id.v_bottom);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.tv_cancel);
        enterButton = findViewById(R.id.tv_enter);
        dividerView = findViewById(R.id.line_divider);
        centerEnterButton = findViewById(R.id.tv_center_enter);
        cancelButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Dismissing comes before the callback, so the handler runs with this dialog
                // already closed.
                dismiss();
                if (null != listener) listener.onCancelClick();
            }
        });

        enterButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (null != listener)
                    listener.onEnterClick();
            }
        });

        centerEnterButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (null != listener)
                    listener.onCenterEnterClick();
            }
        });
        // Clips spaceView to a rounded rectangle with the radius from the r_2 dimension.
        OutlineProvider.clipRoundRect(spaceView, net.fennora.carman.theme.dark.R.dimen.r_2);
        applyTheme();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // Clears the translucent bar flags, because setStatusBarColor and
            // setNavigationBarColor take effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
            // and translucency off.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            // This call replaces the flags set above, so the layout extends behind the status and
            // navigation bars.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.alpha = 1.0f;
            // With dimAmount 0 nothing behind is darkened, so the backdrop comes only from
            // rootView's c_s background.
            params.dimAmount = 0.0f;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // An ordinary application window, tied to the activity context the dialog was built
            // with.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            window.setAttributes(params);
        }
    }

    /**
     * Colors come from resources, not from a Theme object, so calling this again after a theme
     * switch gives whatever those resources now resolve to.
     */
    public void applyTheme() {
        rootView.setBackgroundColor(getContext().getResources().getColor(net.fennora.carman.theme.dark.R.color.c_s));
        topView.setBackgroundColor(getContext().getResources().getColor(net.fennora.carman.theme.dark.R.color.c_popup_bg));
        bottomView.setBackgroundColor(getContext().getResources().getColor(net.fennora.carman.theme.dark.R.color.c_popup_bg));
        titleView.setTextColor(getContext().getResources().getColor(net.fennora.carman.theme.dark.R.color.c_t1));
        contentView.setTextColor(getContext().getResources().getColor(net.fennora.carman.theme.dark.R.color.c_t1));
        cancelButton.setTextColor(getContext().getResources().getColor(net.fennora.carman.theme.dark.R.color.c_t1));
        centerEnterButton.setTextColor(getContext().getResources().getColor(net.fennora.carman.theme.dark.R.color.c_t_popup));
        enterButton.setTextColor(getContext().getResources().getColor(net.fennora.carman.theme.dark.R.color.c_t_popup));
        dividerView.setBackgroundColor(getContext().getResources().getColor(net.fennora.carman.theme.dark.R.color.c_l4));
        cancelButton.setBackgroundResource(R.drawable.selector_permission_bg);
        centerEnterButton.setBackgroundResource(R.drawable.selector_permission_bg);
        enterButton.setBackgroundResource(R.drawable.selector_permission_bg);

    }

    public void setListener(KeyClickHandler handler) {
        this.listener = handler;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Centers the text. The aligned variants below take any Gravity value.
     */
    public void setContent(String content) {
        setContentAligned(content, Gravity.CENTER);
    }

    public void setContentAligned(String content, int gravityCenter) {
        setContentAlignedFlag(content, gravityCenter, true);
    }

    public void setContentAlignedFlag(String content, int gravityCenter, boolean show) {
        contentView.setGravity(gravityCenter);
        contentView.setText(content);
    }

    public void setEnterText(String enterText) {
        enterButton.setText(enterText);
    }

    /**
     * A non-empty title shows the title and sets the message margins to 0 top and 10 dp bottom. A
     * null or empty title hides it and sets 20 dp on both sides. At a density of 2.0, 10 dp
     * becomes 20 px, and the int cast drops any fraction.
     */
    public void setTitleText(String text) {
        if (text != null && text.length() > 0) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
            lp.topMargin = 0;
            lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        } else {
            titleView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
            lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
            lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public void setTitle(int title) {
        setTitleText(getContext().getResources().getString(title));
    }
}
