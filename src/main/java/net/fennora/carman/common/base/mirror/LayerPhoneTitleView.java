package net.fennora.carman.common.base.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.common.R;

/**
 * The title of the dial pad: the number being dialled, with back on the left while it is empty
 * and delete on the right once it has digits.
 */
public class LayerPhoneTitleView extends LayerTitleView {

    private final EditText vNumber;
    private final View vDelete;

    public LayerPhoneTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerPhoneTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vNumber = findViewById(R.id.et_number);
        vDelete = findViewById(R.id.iv_delete);
        // The number is typed on the pad, not with the keyboard.
        vNumber.setShowSoftInputOnFocus(false);
        showBackMode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layer_phone_title_view;
    }

    public EditText getEditText() {
        return vNumber;
    }

    public void setBackClickListener(View.OnClickListener listener) {
        vBack.setOnClickListener(listener);
    }

    public void setOnDeleteClickListener(View.OnClickListener listener) {
        vDelete.setOnClickListener(listener);
    }

    public void setOnDeleteLongClickListener(View.OnLongClickListener listener) {
        vDelete.setOnLongClickListener(listener);
    }

    public void showBackMode() {
        vBack.setVisibility(View.VISIBLE);
        vDelete.setVisibility(View.GONE);
    }

    public void showDeleteMode() {
        vBack.setVisibility(View.GONE);
        vDelete.setVisibility(View.VISIBLE);
    }
}
