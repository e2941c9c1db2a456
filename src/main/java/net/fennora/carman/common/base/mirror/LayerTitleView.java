package net.fennora.carman.common.base.mirror;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.carman.common.R;

/**
 * The title bar of a layer on the car's display. Its layout (the subclass's) has a back icon
 * (iv_back) and a title (tv_title); without a back listener, back closes the layer on top. The
 * title can be given in the layout with titleName.
 */
public abstract class LayerTitleView extends ConstraintLayout {

    protected View vBack;
    protected TextView vTitle;
    private CompletionCallback backListener;

    public LayerTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layout = getLayoutId();
        if (layout == 0) {
            // The subclass builds its own content.
            return;
        }
        inflate(context, layout, this);
        vBack = findViewById(R.id.iv_back);
        vTitle = findViewById(R.id.tv_title);
        if (vBack != null) {
            vBack.setOnClickListener(v -> {
                if (backListener != null) {
                    backListener.onComplete();
                } else {
                    LayerRouter.getInstance().popPrimaryLayer();
                }
            });
        }
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LayerTextTitleView);
        CharSequence title = attributes.getText(R.styleable.LayerTextTitleView_titleName);
        attributes.recycle();
        if (title != null && vTitle != null) {
            vTitle.setText(title);
        }
    }

    /**
     * The layout of the bar, or 0 when the subclass inflates its own.
     */
    protected int getLayoutId() {
        return 0;
    }

    public void setTitle(String title) {
        vTitle.setText(title);
    }

    public void setTitle(@StringRes int title) {
        vTitle.setText(title);
    }

    public void setOnTitleBackClickListener(CompletionCallback listener) {
        backListener = listener;
    }
}
