/*
 * Backs a debug row whose text field edits the "SP_DPI" preference live. Every text change is
 * written back: empty text stores 0, a parsable number stores that number, and anything else
 * leaves the stored value untouched. setDpi pre-fills the field, and its setText goes through the
 * same watcher, so showing a value also stores it again.
 */
package net.fennora.carman.system.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.carman.system.R;
import net.fennora.carman.utils.SpUtil;

public class DebugAppDpiItem extends ConstraintLayout {

    private EditText dpiEditText;

    public DebugAppDpiItem(
            @NonNull Context context,
            @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Zero or negative values leave the field as it is, matching the 0 that an empty field stores.
     */
    public void setDpi(int dpi) {
        if (dpi > 0) {
            dpiEditText.setText(String.valueOf(dpi));
        }
    }

    public DebugAppDpiItem(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.debug_app_dpi_item, this);
        dpiEditText = findViewById(R.id.item_dpi);
        dpiEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Surrounding spaces are dropped, so " 320 " parses as 320.
                String trim = s.toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    SpUtil.put(getContext(), "SP_DPI", 0);
                } else {
                    // The field is expected to hold only an int-range whole number. valueOf throws
                    // NumberFormatException otherwise, and such text leaves the stored value as it is.
                    try {
                        Integer dpi = Integer.valueOf(trim);
                        SpUtil.put(getContext(), "SP_DPI", dpi);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        });
    }
}
