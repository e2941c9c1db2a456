/*
 * Fills the part of the view above a moving wave edge; the edge sits at the bottom at progress 0
 * and rises as progress grows. setProgress and onSizeChanged compute a target vertical offset, and
 * onDraw shifts the wave sideways by a time-based amount and down by the current offset, stepping
 * that offset toward the target. start sets running and invalidates, after which onDraw
 * re-invalidates every frame; stop ends that loop and snaps the offset to the target.
 */
package net.fennora.custom.home.palace_grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.custom.home.R;

public class WaveProgressView extends View {

    private final Path wavePath;
    private final Paint paint;
    /**
     * Static and taken at class load, so all instances share one phase origin.
     */
    private static final long startTimeMillis = AnimationUtils.currentAnimationTimeMillis();
    private boolean running = false;
    private int width = 0, height = 0;
    private float waveWidth;
    private int currentOffsetY = 0, targetOffsetY = 0;
    private int waveAmplitude = 15,progress = 0;

    public WaveProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }


    private int getTargetOffsetY() {
        // Distance of the wave edge from the top: height 120 and progress 50 give 60; progress 0
        // gives the full height.
        return (int) (height * (1f - 0.01f * progress));
    }

    public boolean isRunning() {
        return running;
    }


    public void stop() {
        running = false;
        currentOffsetY = targetOffsetY = getTargetOffsetY();
    }

    public void start() {
        running = true;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long time = AnimationUtils.currentAnimationTimeMillis();
        wavePath.reset();
        //画波浪
        wavePath.moveTo(-width, 0);
        wavePath.quadTo(-3 * waveWidth, waveAmplitude, -waveWidth * 2, 0);
        wavePath.quadTo(-waveWidth * 1, -waveAmplitude, 0, 0);
        wavePath.quadTo(waveWidth, waveAmplitude, waveWidth * 2, 0);
        wavePath.quadTo(waveWidth * 3, -waveAmplitude, waveWidth * 4, 0);
        //封闭路径
        wavePath.lineTo(width, -height);
        wavePath.lineTo(-width, -height);
        wavePath.close();
        //横向移动距离
        float dx = (time - startTimeMillis) % 1500f;
        dx = width * dx / 1500f;
        // The edge only moves up, one pixel per frame; a larger target is applied only by stop or
        // a size change.
        if (currentOffsetY > targetOffsetY) {
            currentOffsetY--;
        }
        //平移
        wavePath.offset(dx, currentOffsetY);
        //画图
        canvas.drawPath(wavePath, paint);

        //循环移动
        if (running) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // A new size jumps straight to the new target without animating.
        currentOffsetY = targetOffsetY = getTargetOffsetY();
        waveWidth = width / 4f;
    }

    public void setProgress(int progress) {
        if (this.progress == progress) {
            return;
        }
        Log.d("WaveView", "setProgress=" + progress);
        this.progress = progress;
        targetOffsetY = getTargetOffsetY();
    }

    public WaveProgressView(@NonNull Context context,
                            @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public WaveProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.wavePath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.ripple_disable));
        paint.setStyle(Paint.Style.FILL);
        if (getBackground() == null) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
