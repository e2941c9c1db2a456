/*
 * Draws a filled anti-aliased circle. Its colour sits in a static field, so setColor on any
 * instance changes the colour that every instance uses on its next redraw. setSize stores override
 * dimensions and pushes them into the layout params. A zero value means the current view dimension
 * is kept, both there and in onDraw.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.utils.ScreenUtils;

public class Vm2ProImageView extends View {

    /**
     * Static, so the colour is shared by all instances and starts as 0 until setColor is called.
     */
    private static int color;

    private final int defaultSize;
    private int width;
    private int height;

    public Vm2ProImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Vm2ProImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultSize = ScreenUtils.dp2px(getContext(), 45);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Relies on the view already having layout params, from a parent or set earlier.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = (height == 0 ? getHeight() : height);
        layoutParams.width = (width == 0 ? getWidth() : width);
        setLayoutParams(layoutParams);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre is at half the width and half the height, and the radius is half the height.
        // For example, setSize(200, 100) draws a circle centred at (100, 50) with radius 50.
        int height = (this.height == 0 ? getHeight() : this.height) / 2;
        int width = (this.width == 0 ? getWidth() : this.width) / 2;

        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(color);
        canvas.drawCircle(width, height, height, circlePaint);
    }

    public void setColor(int color) {
        Vm2ProImageView.color = color;
        invalidate();
    }
}
