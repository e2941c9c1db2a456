/*
 * Home-screen card that opens the wallpaper switching layer. It reuses the card_switch_mirror
 * layout and replaces its text and icon with the custom-wallpaper string and drawable. Tapping the
 * background, or topClick, shows WallpaperSwitchLayer through LayerRouter, and onResume only logs.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navi.ui.AppModule;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.mirror.WallpaperSwitchLayer;
import net.fennora.carman.utils.L;
import net.fennora.motofun.R;

import app.card.HomeCard;

public class SwitchWallpaperCard extends AbstractHomeCardView implements HomeCard {

    private static final String TAG = "SwitchProjectionCard";

    private Context context;
    /**
     * Card background; final and set once in the constructor after inflation.
     */
    private final View view;
    private TextView tvText;

    public SwitchWallpaperCard(@NonNull Context context) {
        this(context, null);
    }

    public SwitchWallpaperCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchWallpaperCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated before the lookups below, which would return null otherwise.
        View.inflate(context, R.layout.card_switch_mirror, this);
        initView();
        view = findViewById(R.id.view_card_bg);
        tvText = findViewById(R.id.tv_text);
        // The text comes from the common module's R class, not this module's.
        tvText.setText(context.getString(net.fennora.carman.common.R.string.wallpaper_custom));
        ((ImageView) findViewById(R.id.iv_icon)).setImageDrawable(context.getDrawable(R.drawable.home_ic_custom_wallpaper));
        view.setOnClickListener(singleClickListener);
    }

    private void initView() {
    }

    private boolean isFirst = true;
    private boolean switchMirror = false;
    private ThrottledClickListener singleClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Skipped when WallpaperSwitchLayer is already the top fragment, so repeated taps
            // don't stack a second copy.
            if (!(LayerRouter.getInstance().getTopFragment() instanceof WallpaperSwitchLayer)) {
                LayerRouter.getInstance().showFragment(new WallpaperSwitchLayer());
            }
        }
    };


    @Override
    public float getViewHeight() {
        // 110 dp in pixels for this display, e.g. 330 px at density 3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
    }

    @Override
    public void onResume() {
        L.d(TAG, "onResume");
    }

    @Override
    public void bottomLeftClick() {

    }

    @Override
    public void bottomRightClick() {

    }

    @Override
    public void topClick() {
        // Reuses the background click handler, so the same top-fragment check applies.
        view.performClick();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public AppModule getIHomeType() {
        return AppModule.SWITCH_WALLPAPER;
    }

}
