/*
 * Inflates the activity layout through data binding only after the subclass has set up its view
 * model. When the skin theme changes, it re-evaluates all binding expressions so bound views pick
 * up the new colors.
 */
package com.mideto.base.ui.page;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mideto.skin.base.SkinBaseActivity;

import binding.PageBinding;

public abstract class DataBindingActivity<V extends ViewDataBinding> extends SkinBaseActivity {
    protected ViewDataBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
        binding = DataBindingUtil.setContentView(this, getBinding().getLayout());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binding lives from onCreate until here; unbinding detaches its listeners from the
        // data it observes.
        binding.unbind();
        binding = null;
    }

    protected abstract PageBinding getBinding();

    protected abstract void initViewModel();

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        binding.invalidateAll();
    }
}
