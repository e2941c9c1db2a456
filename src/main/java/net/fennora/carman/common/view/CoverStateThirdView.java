/*
 * Base for pages shown in a cover layout. Each constructor stores its Activity and calls
 * instantiate, which inflates the subclass layout with the size and gravity the subclass reports
 * and then calls onCreate. A PAGE_DIALOG page also gets a translucent black backdrop. Subclasses
 * supply hooks such as onShow, onHide and onBackPressed for the code that hosts them.
 */
package net.fennora.carman.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class CoverStateThirdView extends FrameLayout {
    @NonNull
    protected Activity mActivity;

    private Bundle bundle;

    @Nullable
    protected String from;

    @NonNull
    public abstract String tag();

    public abstract BaseCoverLayout.CoverPage getPage();

    protected abstract void onCreate();

    @LayoutRes
    protected abstract int getLayoutId();

    public abstract void onShow();

    public abstract void onHide();

    public abstract boolean onBackPressed();

    @Nullable
    public Bundle getBundle() {
        return bundle;
    }

    public void onEasyConnect(boolean isEasyConnecting) {

    }

    public void setFrom(String from){

    }

    public int getViewWidth() {
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    public int getViewHeight() {
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    /**
     * Black at alpha 100 of 255, drawn behind dialog pages.
     */
    private static final int COLOR_BACKGROUND_SHADER = Color.argb(100, 0, 0, 0);

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected void setStatusBarColor(@ColorInt int color) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setStatusBarColor(color);
        }
    }

    public CoverStateThirdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverStateThirdView(@NonNull Context context) {
        this(context, null, 0);
    }

    /**
     * The bundle is stored before instantiate so onCreate can read it through getBundle; the other
     * constructors leave it null.
     */
    public CoverStateThirdView(@NonNull Context context, Bundle object) {
        super(context);
        this.bundle = object;
        // The context must be an Activity; any other context throws ClassCastException here.
        mActivity = (Activity) getContext();
        instantiate();
    }

    public CoverStateThirdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (Activity) getContext();
        instantiate();
    }

    /**
     * Runs from the constructor. The overridden getPage, getViewWidth, getViewHeight, getGravity,
     * getLayoutId and onCreate therefore execute before any subclass field initializers have run.
     */
    private void instantiate() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getViewWidth(), getViewHeight());
        layoutParams.gravity = getGravity();
        if (getPage() == BaseCoverLayout.CoverPage.PAGE_DIALOG) {
            setBackgroundColor(COLOR_BACKGROUND_SHADER);
        }
        addView(LayoutInflater.from(getContext()).inflate(getLayoutId(), null), layoutParams);
        onCreate();
    }
}
