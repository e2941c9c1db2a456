/*
 * Fragment version of DataBindingActivity, tied to the view lifecycle: onCreateView runs the
 * subclass's initViewModel and then inflates the layout named by getBinding. onDestroyView tears
 * the binding down, so it exists only while the fragment has a view. onThemeUpdate re-evaluates
 * every binding expression so skin changes reach the bound views.
 */
package com.mideto.base.ui.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mideto.skin.base.SkinBaseFragment;

import binding.PageBinding;

public abstract class DataBindingFragment<V extends ViewDataBinding> extends SkinBaseFragment {
    protected ViewDataBinding binding;
    protected AppCompatActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initViewModel();
        // Passing false leaves attaching the root to the fragment machinery; the container only
        // supplies layout parameters.
        binding = DataBindingUtil.inflate(inflater, getBinding().getLayout(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
