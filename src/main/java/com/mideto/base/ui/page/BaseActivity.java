/*
 * Base for data-bound screens. It pairs each activity with a view model resolved from the
 * subclass's second type argument, adapts resource metrics to a 360 by 640 design size, and fixes
 * the screen orientation. It also turns the view model's loading flag into a loading popup.
 * onCreate prepares the handler, and then the superclass onCreate calls initViewModel before the
 * layout is inflated, so the view model and its observer exist before any binding is created.
 */
package com.mideto.base.ui.page;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.mideto.base.BaseApplication;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.lang.reflect.ParameterizedType;

import net.fennora.carman.utils.L;

import app.dialog.XPopupUtil;

public abstract class BaseActivity<V extends ViewDataBinding, VM extends BaseViewModel>
        extends DataBindingActivity<V> {
    protected Handler handler;
    private ViewModelProvider viewModelProvider;
    protected BaseViewModel viewModel;
    private LoadingPopupView loadingPopup;

    /**
     * Lazily builds one provider scoped to this activity, so repeated calls for the same class
     * return the same view model instance, which also outlives configuration changes.
     */
    protected BaseViewModel createViewModel(Class model) {
        if (viewModelProvider == null) viewModelProvider = new ViewModelProvider(this);
        //noinspection unchecked
        return (BaseViewModel) viewModelProvider.get(model);
    }

    public boolean isCustomOrientation(){
        return false;
    }

    /**
     * Every resource lookup in this activity passes through one of two adjustments, chosen by
     * ScreenUtils.isPortrait().
     */
    @Override
    public Resources getResources() {
        // In portrait the design width of 360 units is stretched to the screen width; in landscape
        // the design height of 640 units is fitted to the screen height instead.
        if (ScreenUtils.isPortrait()) {
            return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        } else {
            return AdaptScreenUtils.adaptHeight(super.getResources(), 640);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate because that call runs initViewModel and inflates the
        // layout, so the handler is already usable from both.
        handler = new Handler(getMainLooper());
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, 0);
        BarUtils.setStatusBarLightMode(this, true);

        // The net effect is portrait only while the application is a BaseApplication whose ready
        // flag is false, and landscape otherwise. Subclasses returning true from
        // isCustomOrientation skip this block entirely.
        if (!isCustomOrientation()){
            setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
            if (getApplication() instanceof BaseApplication) {
                if (((BaseApplication) getApplication()).ready) {
                    setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }


        ActivityUtils.addActivityLifecycleCallbacks(this, new Utils.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity) {
                    L.d("BaseActivity", "onActivityCreated-> " + activity.getClass().getSimpleName());
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    L.d("BaseActivity", "onActivityDestroyed-> " + activity.getClass().getSimpleName());
                }
            });
    }

    @Override
    protected void initViewModel() {
        // Reads the second type argument of the direct superclass, so a subclass declared as
        // extending BaseActivity<ActivityMainBinding, MainViewModel> gets MainViewModel. The
        // subclass must extend BaseActivity directly with concrete arguments, or a different class
        // is read or the cast throws. getExtras can be null when the intent carries none.
        viewModel = createViewModel(
                (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1]);
        if (viewModel != null) viewModel.loadArguments(getIntent().getExtras());

        // Each true dismisses the stored popup before replacing it, so a false leaves none showing.
        viewModel.loading.observe(this, (Observer<Boolean>) loading -> {
            if (loading) {
                if (loadingPopup != null) loadingPopup.dismiss();
                loadingPopup = XPopupUtil.INSTANCE.showLoading(null);
            } else {
                XPopupUtil.INSTANCE.dismissLoading(loadingPopup);
            }
        });
    }

}
