package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for a four-field code entry. It has no variables, so the digits are reached only through
 * these EditText fields.
 */
public abstract class ViewCodeInputBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.EditText digitOne;
    @NonNull
    public final android.widget.EditText digitTwo;
    @NonNull
    public final android.widget.EditText digitThree;
    @NonNull
    public final android.widget.EditText digitFour;


    /**
     * The fields are passed in order from first to fourth digit and stored under matching names.
     */
    protected ViewCodeInputBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.EditText DigitOne
        , android.widget.EditText DigitTwo
        , android.widget.EditText DigitThree
        , android.widget.EditText DigitFour
    ) {
        super(bindingComponent, root, localFieldCount);
        this.digitOne = DigitOne;
        this.digitTwo = DigitTwo;
        this.digitThree = DigitThree;
        this.digitFour = DigitFour;
    }




}
