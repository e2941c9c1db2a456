/*
 * Wraps a debug row made of a checkbox, two buttons and a text label. Each user action is
 * forwarded to an optional ItemActionListener and dropped while none is set. The checked-change
 * listener is kept in a field so that setChecked can detach it, change the state without a
 * callback, and then reattach the same instance.
 */
package net.fennora.carman.system.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

import net.fennora.carman.system.R;

public class DebugVMItem extends ConstraintLayout {

    public interface ItemActionListener {
        void onCheckedChange(boolean isChecked);
        void onDebugClick();
        void onLocalRomClick();
    }

    private final MaterialCheckBox checkBox;
    private final MaterialButton debugButton;
    private final MaterialButton localRomButton;
    private final MaterialTextView localRomText;

    @Nullable
    private ItemActionListener actionListener;

    /**
     * A single shared instance lets setChecked remove and restore exactly this listener.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (actionListener != null) {
                        actionListener.onCheckedChange(isChecked);
                    }
                }
            };

    public DebugVMItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugVMItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.debug_vm_item, this);

        checkBox = findViewById(R.id.v_checked);
        debugButton = findViewById(R.id.btn_debug_vm);
        localRomButton = findViewById(R.id.btn_local_rom);
        localRomText = findViewById(R.id.tv_local_rom);

        // Runs after every findViewById, so each view it wires is already assigned.
        bindListeners();
    }

    private void bindListeners() {
        checkBox.setOnCheckedChangeListener(checkedChangeListener);

        // actionListener is read at click time, so replacing it later takes effect without
        // rebinding.
        debugButton.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onDebugClick();
        });

        localRomButton.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onLocalRomClick();
        });
    }

    public void setChecked(boolean checked) {
        // 设置选中状态时不触发回调
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        // Reattaching here makes later taps by the user reach actionListener again.
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    public void setLocalRomInfo(String info) {
        localRomText.setText(info);
    }

    /**
     * Passing null stops all forwarding; any events are then ignored.
     */
    public void setOnActionListener(@Nullable ItemActionListener listener) {
        this.actionListener = listener;
    }
}
