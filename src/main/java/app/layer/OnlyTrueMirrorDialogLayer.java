/*
 * Shows a dialog layer in the full mirror container, picking a landscape or portrait layout from
 * the mirror orientation. On creation it binds its views, paints them with the current theme,
 * registers for theme changes, and hands the confirm button to ConfirmClickListener. onDestroy
 * unregisters the theme listener. After the first layout pass the button width is bounded by the
 * root's measured width. Back presses are logged and reported as handled, and dismiss finishes the
 * layer.
 */
package app.layer;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.ec.R;
import net.fennora.carman.theme.OnThemeChangedListener;
import net.fennora.carman.theme.Theme;
import net.fennora.carman.theme.ThemeManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.ScreenUtils;

public class OnlyTrueMirrorDialogLayer extends MirrorLayer implements OnThemeChangedListener {

    private View rootView;
    private TextView titleView;
    private Button confirmButton;

    @Override
    public String TAG() {
        return "OnlyTrueMirrorDialogLayer";
    }

    @Override
    public int containerId() {
        return R.id.mirror_full_container;
    }

    @Override
    public int getLayoutId() {
        // The layout is chosen when the layer is inflated, so the orientation at that moment
        // decides it. bindViews expects both layouts to carry the same view ids.
        if (OrientationManager.get().isMirrorLand()) {
            return R.layout.only_true_mirror_dialog;
        } else {
            return R.layout.only_true_mirror_dialog_port;
        }
    }

    @Override
    public boolean goneTop() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        L.d(TAG(), "onBackPressed");
        // The back press is reported as handled after it is logged, and nothing here closes the
        // layer.
        return true;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        bindViews(view);
        // The current theme is applied directly here, and the listener registered next repaints
        // the views on later changes.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
        ThemeManager.get().addThemeChangeListener(getContext(), this);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        // Size the confirm button once the root has been laid out
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first limits this sizing to the first layout pass, and
                // later layouts leave the bounds as set.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                confirmButton.setMinWidth(ScreenUtils.dp2px(getContext(), 160));
                int width = view.getWidth();
                // The cap is 80% of the root width, truncated: a 1000 px root gives an 800 px
                // maximum, while the minimum stays 160 dp.
                confirmButton.setMaxWidth((int) (width * 0.8));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeManager.get().removeThemeChangeListener(this);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        L.d(TAG(), "onThemeChanged: " + theme);
        // A call that arrives before bindViews has run finds no views and is ignored.
        if (rootView == null) return;
        rootView.setBackgroundColor(theme.color(net.fennora.carman.theme.dark.R.color.c_bg));
        titleView.setTextColor(theme.color(net.fennora.carman.theme.dark.R.color.c_t1));
        confirmButton.setTextColor(theme.color(net.fennora.carman.theme.dark.R.color.c_t3));
        confirmButton.setBackgroundResource(net.fennora.carman.common.R.drawable.theme_bg_radius_3_button);
    }

    private void bindViews(View view) {
        rootView = view.findViewById(R.id.root_dialog_view);
        titleView = view.findViewById(R.id.tv_title);
        confirmButton = view.findViewById(R.id.btn_confirm);
    }

    /**
     * This is package-private so ConfirmClickListener can close the dialog before it starts its
     * permission check.
     */
    final void dismiss() {
        L.d(TAG(), "dismiss:");
        finish();
    }

}
