/*
 * Shows an icon and a message for one of two blocking states: the phone app is not open, or the
 * screen is locked. The starting colors come from resources. The view does not register for theme
 * changes itself, and onThemeChanged recolors it when called.
 */
package net.fennora.carman.permission;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.carman.ec.R;
import net.fennora.carman.theme.OnThemeChangedListener;
import net.fennora.carman.theme.Theme;
import net.fennora.carman.utils.AppInfoUtil;

public class PermissionEmptyView extends ConstraintLayout implements OnThemeChangedListener {

    private final TextView titleView;
    private final ImageView iconView;

    public PermissionEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_permission_empty, this);
        titleView = findViewById(R.id.tv_empty_tittle);
        iconView = findViewById(R.id.iv_empty_icon);

        // Uses the same mask color and title color keys as onThemeChanged, so the look before and
        // after the first theme change differs only in which source provides them.
        setBackgroundColor(getContext().getResources().getColor(net.fennora.carman.theme.dark.R.color.c_nav_mask_bg));
        titleView.setTextColor(getContext().getResources().getColor(net.fennora.carman.theme.dark.R.color.c_t1));
    }

    @Override
    public void onThemeChanged(Theme theme) {
        this.setBackgroundColor(theme.color(net.fennora.carman.theme.dark.R.color.c_nav_mask_bg));
        titleView.setTextColor(theme.color(net.fennora.carman.theme.dark.R.color.c_t1));
    }

    /**
     * @param type 1: app not opened on the phone, 2: screen locked
     */
    public void setEmptyType(int type) {
        // Any type other than 1 or 2 leaves the current text and icon as they are.
        if(type == 1) {
            String appName = AppInfoUtil.getSelfAppName(getContext());
            // Formats the app's own name into the string resource, which must hold one string
            // placeholder.
            String text = String.format(getContext().getString(net.fennora.carman.common.R.string.please_open_app_on_phone_float_view), appName);
            titleView.setText(text);
            iconView.setImageResource(R.drawable.theme_ivi_float_img_phone);
        }else if(type == 2) {
            titleView.setText(net.fennora.carman.common.R.string.locked_tips_2);
            iconView.setImageResource(R.drawable.theme_ivi_float_img_lock);
        }
    }
}
