/*
 * Draws a dimming mask around a centered crop frame and outlines the frame, sizing it with the
 * same rule as WallpaperClipImageView.initializeImage. Both views take their ratio through
 * setClipRatio, so giving both the same values keeps the outline aligned when the two views have
 * the same size.
 */
package net.fennora.carman.mirror;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.location.WindowScaleUtils;

import net.fennora.carman.theme.dark.R;

public class WallpaperClipView extends View {
    private float aspectRatio = 1f;
    private Paint paint = new Paint();
    /**
     * Margin in pixels, recomputed on each draw.
     */
    public int borderDistance;

    public WallpaperClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        setWillNotDraw(false);
    }

    public void setClipRatio(int width, int hright) {
        if (hright > 0) {
            aspectRatio = (float) width / hright;
            invalidate(); // 重绘
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        borderDistance = WindowScaleUtils.dpToPx(getContext(), 10);
        int viewW = getWidth();
        int viewH = getHeight();
        int cropW = (viewW - 2 * borderDistance);
        int cropH = (int) (cropW / aspectRatio);
        // The frame takes the full width minus the margins unless that makes it too tall; then the
        // height limit decides and the width follows from the ratio.
        if (cropH > viewH - 2 * borderDistance) {
            cropH = (viewH - 2 * borderDistance);
            cropW = (int) (cropH * aspectRatio);
        }
        int left = (viewW - cropW) / 2;
        int top = (viewH - cropH) / 2;
        paint.setColor(getContext().getColor(R.color.C_Pop_Mask));
        paint.setStyle(Paint.Style.FILL);
        // Four rectangles cover everything outside the frame: full-width bands above and below it,
        // then strips to its left and right, so no area is painted twice.
        canvas.drawRect(0, 0, viewW, top, paint);
        canvas.drawRect(0, top + cropH, viewW, viewH, paint);
        canvas.drawRect(0, top, left, top + cropH, paint);
        canvas.drawRect(left + cropW, top, viewW, top + cropH, paint);
        paint.setColor(0x33999999);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        canvas.drawRect(left, top, left + cropW, top + cropH, paint);
    }
}
