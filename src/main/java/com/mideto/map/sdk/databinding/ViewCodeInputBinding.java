/*
 * Gives typed access to four EditText views and has no bound variables, so it only exposes views.
 * The constructor stores its four arguments, in order, as edtInput1 through edtInput4.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ViewCodeInputBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.EditText edtInput1;
    @NonNull
    public final android.widget.EditText edtInput2;
    @NonNull
    public final android.widget.EditText edtInput3;
    @NonNull
    public final android.widget.EditText edtInput4;


    protected ViewCodeInputBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.EditText DigitOne
        , android.widget.EditText DigitTwo
        , android.widget.EditText DigitThree
        , android.widget.EditText DigitFour
    ) {
        // The view arguments are stored unchanged after the parent is set up; none of them is
        // checked for null here.
        super(bindingComponent, root, localFieldCount);
        this.edtInput1 = DigitOne;
        this.edtInput2 = DigitTwo;
        this.edtInput3 = DigitThree;
        this.edtInput4 = DigitFour;
    }




}
