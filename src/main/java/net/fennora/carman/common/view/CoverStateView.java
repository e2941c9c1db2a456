package net.fennora.carman.common.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.common.base.BaseActivity;

/**
 * A cover page of the app's own screen: its activity is the BaseActivity that holds the cover
 * layout.
 */
public abstract class CoverStateView extends CoverStateThirdView {

    protected BaseActivity mActivity;

    public CoverStateView(@NonNull Context context) {
        super(context);
        mActivity = (BaseActivity) context;
    }

    public CoverStateView(@NonNull Context context, Bundle bundle) {
        super(context, bundle);
        mActivity = (BaseActivity) context;
    }

    public CoverStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (BaseActivity) context;
    }
}
