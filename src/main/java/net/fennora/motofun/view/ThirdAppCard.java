/*
 * Home card for one installed app. setData takes an AppInfo and, on the UI thread, shows its
 * cached icon and name. A throttled tap on the card background asks the mirror-app bridge to open
 * that package from the currently active activity. The refresh and destroy hooks do nothing.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import app.common.ForegroundApp;

import net.fennora.carman.bridge.OpenMirrorAppBridge;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.utils.AppIconCacheContainer;
import net.fennora.motofun.R;

public class ThirdAppCard extends AppBaseCard {
    private ImageView mIvApp;
    private TextView mTvAppName;
    private View card;

    public ThirdAppCard(@NonNull Context context) {
        this(context, null);
    }

    public ThirdAppCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThirdAppCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout comes from the carman.ec resource package, while the child views are looked
        // up with motofun ids.
        View.inflate(context, net.fennora.carman.ec.R.layout.card_third_app, this);
        initView();
        initListener();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroy() {

    }

    private void clickApp() {
        // Until setData has supplied an AppInfo there is no package to open, so taps are ignored.
        if (appInfo != null) {
            OpenMirrorAppBridge.getImpl().openMirrorApp(ForegroundApp.getActiveActivity(), appInfo.getPackage_name(), null, null);
        }
    }

    private void initListener() {
        card.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                clickApp();
            }
        });
    }

    private void initView() {
        mIvApp = findViewById(R.id.iv_icon);
        mTvAppName = findViewById(R.id.tv_app_name);
        card = findViewById(R.id.view_card_bg);
    }

    private void setAppName() {
        mTvAppName.setText(appInfo.getName());
    }

    /**
     * The bitmap comes from the shared icon cache keyed by package name; Glide is bound to the
     * application context, so the load is not tied to this view's activity.
     */
    private void setPic() {
        Bitmap appIconBitmap = AppIconCacheContainer.getInstance().getAppIconBitmap(getContext(), appInfo.getPackage_name());
        Glide.with(getContext().getApplicationContext()).load(appIconBitmap).into(mIvApp);
    }

    @Override
    public void setData(AppInfo appInfo) {
        super.setData(appInfo);
        final Context context = getContext();
        // Both setters read the inherited appInfo. If the context is not a BaseActivity nothing is
        // drawn, so the card must be created with such an activity's context.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).runOnUiThread(() -> {
                setPic();
                setAppName();
            });
        }
    }
}
