/*
 * Shows a short text in a rounded card inflated from a toast layout, with the text kept within 80%
 * of the screen width. Callers construct it and then set the text through setToastText.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.carman.ec.R;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.ScreenUtils;

/**
 * @Description: 通用的显示浮标，显示描述内容
 */

public class FloatToastView extends ConstraintLayout {
    private final TextView toastText;
    private final ViewGroup rootLayout;

    public void setToastText(String content) {
        toastText.setText(content);
    }

    public FloatToastView(Context context) {
        this(context, null);
    }

    public FloatToastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatToastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Every constructor ends here, so the inflation, rounding and width limit always apply. On
        // a screen 1920 px wide, the text is capped at 1536 px, and no cap is set when the
        // reported width is zero or less.
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.mirrot_toast_common_car, this);
        toastText = findViewById(net.fennora.carman.common.R.id.tv_toast);
        rootLayout = findViewById(net.fennora.carman.common.R.id.cl_root);
        // Rounding is skipped when the layout has no root with that id.
        if (rootLayout != null) {
            OutlineProvider.clipRoundRect(rootLayout, net.fennora.carman.theme.dark.R.dimen.r_2);
        }
        int widthPixels = ScreenUtils.getScreenWidth(getContext());
        if (widthPixels > 0) {
            toastText.setMaxWidth((int) (widthPixels * .8f));
        }
    }
}
