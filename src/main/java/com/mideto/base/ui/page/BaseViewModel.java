/*
 * Shared view model base: pages push an untyped result and a loading flag, which BaseActivity
 * reads as a Boolean to show or dismiss its popup.
 */
package com.mideto.base.ui.page;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public abstract class BaseViewModel extends ViewModel {
    public MutableLiveData result = new MutableLiveData();
    public MutableLiveData loading = new MutableLiveData();

    public abstract void loadArguments(Bundle args);
}
