/*
 * Home card backed by an AppInfo. It reports the APP module type, a fixed 110 dp height and the
 * package name of its data, and its lifecycle and click hooks have no body. Equality and hashCode
 * depend only on the runtime class and the AppInfo, so two cards of the same class holding equal
 * AppInfo compare equal whatever their view state.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navi.ui.AppModule;

import java.util.Objects;

import net.fennora.carman.thirdapp.entity.AppInfo;

import app.card.HomeCard;

public class AppBaseCard extends FrameLayout implements HomeCard {
    protected AppInfo appInfo;

    public AppBaseCard(@NonNull Context context) {
        super(context);
    }

    public AppBaseCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppBaseCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AppModule getIHomeType() {
        return AppModule.APP;
    }

    /**
     * 卡片主体的点击事件
     */
    @Override
    public void topClick() {

    }

    /**
     * 卡片左下的点击事件
     */
    public void bottomLeftClick() {

    }

    /**
     * 卡片右下的点击事件
     */
    public void bottomRightClick() {

    }

    /**
     * 首页刷新
     */
    @Override
    public void onRefresh() {

    }

    /**
     * 首页显示
     */
    @Override
    public void onResume() {

    }

    public void setData(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * @return 应用包名，无数据时返回"blank"
     */
    public String getPackageName() {
        if (appInfo == null) {
            // Returns the placeholder "blank" when no data has been set, so a card without data
            // still yields a string.
            return "blank";
        }
        return appInfo.getPackage_name();
    }

    /**
     * @return 返回卡片方块的高度
     */
    @Override
    public float getViewHeight() {
        // Converts 110 dp to pixels using the current display density; for example, at density 2.0
        // the result is 220.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass() rather than instanceof, so a subclass card never equals a plain
        // AppBaseCard even when both hold the same AppInfo.
        if (o == null || getClass() != o.getClass()) return false;
        AppBaseCard that = (AppBaseCard) o;
        return Objects.equals(appInfo, that.appInfo);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing appInfo alone; Objects.hash also accepts a null appInfo.
        return Objects.hash(appInfo);
    }

    @Override
    public String toString() {
        return "AppBaseCard{" +
                "appInfo=" + appInfo +
                '}';
    }
}
