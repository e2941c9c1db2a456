/*
 * Shows one third-party app as a card with its icon and name, and opens that app on a throttled
 * click. The constructor inflates the layout, looks up the views and attaches the click listener,
 * in that order, because the listener needs the looked-up card view. setData stores the AppInfo
 * through the base class and fills the views on the UI thread, and clickApp reads the same stored
 * AppInfo.
 */
package net.fennora.carman.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.launcher.AppUtils;
import net.fennora.motofun.view.AppBaseCard;

import com.bumptech.glide.Glide;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.R;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.utils.AppIconCacheContainer;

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
        inflate(context, R.layout.card_third_app, this);
        initView();
        initListener();
    }

    private void clickApp() {
        // A click before setData has run does nothing.
        if (appInfo == null) {
            return;
        }
        String package_name = appInfo.getPackage_name();
        if (package_name != null) {
            // The app is opened only through the last remaining activity, and only when that
            // activity is a BaseActivity.
            Activity currentActivity = ActivityStackManager.getInstance()
                    .getLastRemainActivity();
            if (currentActivity instanceof BaseActivity) {
                AppUtils.openApp((BaseActivity) currentActivity, package_name);

            }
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
        // Assumes setData has already stored appInfo; it is only called from there.
        mTvAppName.setText(appInfo.getName());
    }

    @Override
    public void onDestroy() {
    }

    /**
     * 设置图片
     */
    private void setPic() {
        Bitmap appIconBitmap = AppIconCacheContainer.getInstance()
                .getAppIconBitmap(getContext(), appInfo.getPackage_name());
        // Loads the cached icon bitmap through Glide, tied to the application context instead of
        // this view's context.
        Glide.with(getContext().getApplicationContext()).load(appIconBitmap).into(mIvApp);
    }


    @Override
    public void setData(AppInfo appInfo) {
        super.setData(appInfo);
        final Context context = getContext();
        // When the context is not a BaseActivity, the data is still stored but the icon and name
        // are not updated.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).runOnUiThread(() -> {
                this.setPic();
                this.setAppName();
            });
        }
    }

    @Override
    public void onRefresh() {

    }
}
