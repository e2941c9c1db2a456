/*
 * Fragment counterpart of BaseActivity: it resolves a fragment-scoped view model from its second
 * type argument and feeds it the host activity's intent extras. onAttach stores the host, onCreate
 * copies the extras into the fragment arguments, and initViewModel, run later from onCreateView,
 * reads them back.
 */
package com.mideto.base.ui.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;

public abstract class BaseFragment<V extends ViewDataBinding, VM extends BaseViewModel>
        extends DataBindingFragment<V> {
    protected Handler handler;
    protected BaseActivity baseActivity;
    protected BaseViewModel viewModel;
    private ViewModelProvider viewModelProvider;

    @Override
    protected void initViewModel() {
        viewModel = createViewModel((Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1]);
        if (viewModel != null) viewModel.loadArguments(getArguments());
    }

    protected BaseViewModel createViewModel(Class model) {
        if (viewModelProvider == null) viewModelProvider = new ViewModelProvider(this);
        //noinspection unchecked
        return (BaseViewModel) viewModelProvider.get(model);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the fragment is attached to an activity that is not a
        // BaseActivity.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        // Replaces any arguments supplied when the fragment was created, so loadArguments sees the
        // activity's extras instead.
        setArguments(getActivity().getIntent().getExtras());
    }
}
