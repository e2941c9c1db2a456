/*
 * Combines CoverStateView's page behaviour with the CoverInputView calls, which stay abstract for
 * subclasses to implement.
 */
package net.fennora.carman.common.inter;

import android.content.Context;

import androidx.annotation.NonNull;

import net.fennora.carman.common.view.CoverStateView;

/**
 * A cover page with an input field.
 */
public abstract class CoverInputThirdView extends CoverStateView implements CoverInputView {

    public CoverInputThirdView(@NonNull Context context) {
        super(context);
    }
}
