/*
 * Lets the user pan and pinch-zoom an image behind a centered crop frame of a chosen aspect ratio,
 * then cut that frame out as a bitmap. The drawn transform is mBaseMatrix, which fits and centers
 * the image once after layout, followed by mSuppMatrix, which collects every gesture and
 * animation; updateMatrix combines them. setClipRatio must come first, because the one-time
 * fitting in initializeImage runs from the layout callback only after it. When a drag ends, the
 * image snaps back over the frame. When a pinch ends, the image is enlarged if it became too
 * small, and clip renders the view and crops the frame.
 */
package net.fennora.carman.mirror;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.location.WindowScaleUtils;

public class WallpaperClipImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Frame width divided by height; 1 until setClipRatio sets it.
     */
    private float mAspectRatio = 1f;
    /**
     * Frame size in pixels, set by initializeImage and shared by the bounds, size and clip logic;
     * 0 until then.
     */
    private int mClipWidth;
    private int mClipHeight;
    /**
     * Margin kept between the frame and the view edges, in pixels.
     */
    private int mBorderDistance = 0;

    private boolean mUseCustomRatio = false;
    private boolean mHasInitialized = false;

    /**
     * Fit-and-center transform computed by initializeImage.
     */
    private Matrix mBaseMatrix = new Matrix();
    /**
     * Accumulated user transform in view coordinates, applied after the base matrix.
     */
    private Matrix mSuppMatrix = new Matrix();
    /**
     * Combined matrix passed to setImageMatrix, also reused as scratch when measuring the drawn
     * image rectangle.
     */
    private Matrix mDrawMatrix = new Matrix();

    private ScaleGestureDetector mScaleDetector;
    private float mLastTouchX;
    private float mLastTouchY;
    private boolean mIsDragging = false;
    /**
     * Pointer count at the last anchor reset, used to notice fingers being added or lifted during
     * a move.
     */
    private int mLastPointerCount = 0;

    public WallpaperClipImageView(Context context) {
        this(context, null);
    }

    public WallpaperClipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The MATRIX scale type makes the view draw with setImageMatrix instead of its own
        // fitting.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * A zero or negative height is ignored; for 16 and 9 the ratio is about 1.778. The ratio is
     * read only by initializeImage, which runs once, so calls after initialization do not change
     * the frame.
     */
    public void setClipRatio(int width, int hright) {
        if (hright > 0) {
            mAspectRatio = (float) width / hright;
            mUseCustomRatio = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout listener drives the one-time setup; it is removed on detach so it is not left
        // registered.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass; setup is retried on later passes if it returned early,
        // because mHasInitialized is set only at its end.
        if (mUseCustomRatio && !mHasInitialized) {
            initializeImage();
        }
    }

    private void initializeImage() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;

        mBorderDistance = WindowScaleUtils.dpToPx(getContext(),10);

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        int drawWidth = drawable.getIntrinsicWidth();
        int drawHeight = drawable.getIntrinsicHeight();

        // Setup waits until both the view and the drawable report non-zero sizes.
        if (viewWidth == 0 || viewHeight == 0 || drawWidth == 0 || drawHeight == 0) return;

        // The frame fills the width minus both margins and shrinks to the height limit if needed.
        // Example with a 30 px margin, a 1080 by 1920 view and ratio 1.778: width 1020 and height
        // 573, which fits under 1860 and is kept.
        mClipWidth = (int) (viewWidth - 2 * mBorderDistance);
        mClipHeight = (int) (mClipWidth / mAspectRatio);

        if (mClipHeight > viewHeight - 2 * mBorderDistance) {
            mClipHeight = (int) (viewHeight - 2 * mBorderDistance);
            mClipWidth = (int) (mClipHeight * mAspectRatio);
        }

        float scale;
        // Landscape images are scaled so their height matches the frame, others so their width
        // does. Continuing the example, a 4000 by 3000 image gets scale 573/3000 = 0.191. It is
        // drawn 764 by 573 and centered with dx 158 and dy 673.5.
        if (drawWidth > drawHeight) {
            scale = mClipHeight / (float) drawHeight;
        } else {
            scale = mClipWidth / (float) drawWidth;
        }

        mBaseMatrix.reset();
        mBaseMatrix.postScale(scale, scale);
        float dx = (viewWidth - drawWidth * scale) / 2;
        float dy = (viewHeight - drawHeight * scale) / 2;
        mBaseMatrix.postTranslate(dx, dy);

        // Clears any user transform so the image starts at the fitted position.
        mSuppMatrix.reset();

        updateMatrix();
        mHasInitialized = true;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The scale detector sees every event first, so pinches are tracked even while the code
        // below handles panning.
        mScaleDetector.onTouchEvent(event);

        int count = event.getPointerCount();
        // Panning follows the centroid of all pointers, which shifts when a finger is added or
        // lifted; the anchor is reset whenever the count changes so the image does not jump.
        float sumX = 0, sumY = 0;
        for (int i = 0; i < count; i++) {
            sumX += event.getX(i);
            sumY += event.getY(i);
        }
        float centerX = sumX / count;
        float centerY = sumY / count;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = centerX;
                mLastTouchY = centerY;
                mLastPointerCount = count;
                mIsDragging = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mLastTouchX = centerX;
                mLastTouchY = centerY;
                mLastPointerCount = count;
                mIsDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (count != mLastPointerCount) {
                    mLastTouchX = centerX;
                    mLastTouchY = centerY;
                    mLastPointerCount = count;
                    mIsDragging = false;
                    break;
                }

                // Only a single finger outside a pinch pans the image.
                if (!mScaleDetector.isInProgress() && count == 1) {

                    float dx = centerX - mLastTouchX;
                    float dy = centerY - mLastTouchY;

                    if (!mIsDragging) {
                        // The 10px threshold is measured against the anchor set at touch-down or
                        // at the last pointer change, which moves only once dragging has started.
                        mIsDragging = Math.sqrt(dx * dx + dy * dy) >= 10.0;
                    }

                    if (mIsDragging) {
                        // The step since the anchor is applied, and then the anchor moves to the
                        // current centroid, so each move adds only new motion.
                        mSuppMatrix.postTranslate(dx, dy);
                        updateMatrix();

                        mLastTouchX = centerX;
                        mLastTouchY = centerY;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Bounds are corrected only after a real drag; taps leave the position alone, and
                // pinch size is handled by onScaleEnd.
                if (mIsDragging) {
                    checkAndAdjustBounds();
                }
                mIsDragging = false;
                mLastPointerCount = 0;
                break;
        }

        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Measures where the image is drawn now, computes a correction toward the frame for each axis,
     * then animates it. On an axis where the image is no larger than the frame, the image is
     * centered in the view. Otherwise, an edge that left a gap inside the frame is moved back onto
     * the frame edge. Example: a frame from 30 to 1050 and an image drawn from 80 to 1580 give
     * finalDeltaX -50.
     */
    private void checkAndAdjustBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;

        RectF drawableRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDrawMatrix.mapRect(drawableRect);

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // The frame is centered in the view, the same placement clip uses.
        float clipLeft = (viewWidth - mClipWidth) / 2;
        float clipTop = (viewHeight - mClipHeight) / 2;
        float clipRight = clipLeft + mClipWidth;
        float clipBottom = clipTop + mClipHeight;

        float targetLeft = clipLeft;
        float targetTop = clipTop;
        float targetRight = clipRight;
        float targetBottom = clipBottom;

        float finalDeltaX = 0;
        float finalDeltaY = 0;

        float drawableWidth = drawableRect.width();
        float drawableHeight = drawableRect.height();

        // 左右校正逻辑
        if (drawableWidth <= mClipWidth) {
            // 场景1：图片宽度小于等于框宽度
            // 必须强制居中，无视之前的拖动位置
            float centerX = (viewWidth - drawableWidth) / 2;
            finalDeltaX = centerX - drawableRect.left;
        } else {
            // 场景2：图片宽度大于框宽度
            if (drawableRect.left > targetLeft) {
                // 图片左边跑到框内右侧，强制贴左
                finalDeltaX = targetLeft - drawableRect.left;
            } else if (drawableRect.right < targetRight) {
                // 图片右边露出空隙，强制贴右
                finalDeltaX = targetRight - drawableRect.right;
            }
        }

        // 上下校正逻辑
        if (drawableHeight <= mClipHeight) {
            float centerY = (viewHeight - drawableHeight) / 2;
            finalDeltaY = centerY - drawableRect.top;
        } else {
            if (drawableRect.top > targetTop) {
                finalDeltaY = targetTop - drawableRect.top;
            } else if (drawableRect.bottom < targetBottom) {
                finalDeltaY = targetBottom - drawableRect.bottom;
            }
        }

        // No animation starts when the image already sits correctly over the frame.
        if (finalDeltaX != 0 || finalDeltaY != 0) {
            animateTranslate(finalDeltaX, finalDeltaY);
        }
    }

    /**
     * Moves mSuppMatrix by the delta over 200 ms. Each frame posts only the change in fraction
     * since the previous frame, so the steps sum to exactly the delta: fractions 0.3, 0.7 and 1.0
     * apply 30%, 40% and 30%. Because it posts onto mSuppMatrix, it adds to any movement made
     * meanwhile.
     */
    private void animateTranslate(float deltaX, float deltaY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float lastFraction = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float diff = fraction - lastFraction;
                lastFraction = fraction;
                mSuppMatrix.postTranslate(deltaX * diff, deltaY * diff);
                updateMatrix();
            }
        });
        animator.start();
    }

    /**
     * Order matters: the base is applied first and the user transform second, so gesture focus
     * points and drag deltas act in view pixels.
     */
    private void updateMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    /**
     * Renders the whole view into a bitmap and copies out the centered frame, placed as in
     * checkAndAdjustBounds. The clamps keep both offsets and both sizes at least 1. They also
     * shrink a size that would run past the view edge so it stops 10 px short of it. Call this
     * after layout, because Bitmap.createBitmap throws when the view has zero width or height.
     */
    public Bitmap clip() {
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        draw(c);
        int x = (getWidth() - mClipWidth) / 2;
        int y = (getHeight() - mClipHeight) / 2;

        if (x <= 0) x = 1;
        if (y <= 0) y = 1;
        int clipWidth = mClipWidth > 0 ? mClipWidth : 1;
        int clipHeight = mClipHeight > 0 ? mClipHeight : 1;
        if (y + clipHeight > getHeight()){
            clipHeight = getHeight() - y - 10;
        }
        if (x + clipWidth > getWidth()){
            clipWidth = getWidth() - x - 10;
        }
        return Bitmap.createBitmap(b, x, y, clipWidth, clipHeight);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous onScale call, since true is returned; each
            // step post-scales around the current finger focus.
            float scaleFactor = detector.getScaleFactor();
            mSuppMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            updateMatrix();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // 操作结束后，检查是否过小
            checkMinimumSize();
        }
    }

    /**
     * After a pinch, checks the dimension that initializeImage fitted to the frame: height for
     * landscape images, width otherwise. If it is now smaller than the frame, it computes the
     * factor that restores it. Example: a frame height of 573 and a landscape image shrunk to 400
     * px high give targetScale 1.4325. Only shrinking below the frame triggers a rebound.
     */
    private void checkMinimumSize() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;

        // 获取当前图片在屏幕上的实际显示矩形
        RectF drawableRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDrawMatrix.mapRect(drawableRect);

        float currentWidth = drawableRect.width();
        float currentHeight = drawableRect.height();

        float targetScale = 1.0f;
        boolean needAnimate = false;

        // 根据图片类型判断是否需要自动回弹
        int drawWidth = drawable.getIntrinsicWidth();
        int drawHeight = drawable.getIntrinsicHeight();

        if (drawWidth > drawHeight) {
            // 横图：高度填满截取框 (mClipHeight)
            // 如果当前高度小于截取框高度，计算放大倍数
            if (currentHeight < mClipHeight) {
                targetScale = mClipHeight / currentHeight;
                needAnimate = true;
            }
        } else {
            // 竖图：宽度填满截取框 (mClipWidth)
            // 如果当前宽度小于截取框宽度，计算放大倍数
            if (currentWidth < mClipWidth) {
                targetScale = mClipWidth / currentWidth;
                needAnimate = true;
            }
        }

        if (needAnimate) {
            // 以中心点为基准进行放大
            animateScale(targetScale, getWidth() / 2f, getHeight() / 2f);
        }
    }

    /**
     * Animates mSuppMatrix from its current values to a target that is scaled by targetScale about
     * the pivot and then recentered in the view. The nine matrix entries are interpolated one by
     * one. Since mSuppMatrix only ever gets scales and translations, each frame stays a plain
     * scale and translate.
     */
    private void animateScale(float targetScale, float pivotX, float pivotY) {
        Drawable drawable = getDrawable();
        if (drawable == null) return;

        // 1. 记录开始时的矩阵数值 (起点)
        Matrix startSuppMatrix = new Matrix(mSuppMatrix);

        // 2. 计算结束时的矩阵数值 (终点)
        Matrix endSuppMatrix = new Matrix(mSuppMatrix);
        endSuppMatrix.postScale(targetScale, targetScale, pivotX, pivotY);

        float[] endValues = new float[9];
        float[] startValues = new float[9];
        startSuppMatrix.getValues(startValues);

        // 3. 修正终点使其居中
        RectF targetRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix tmpMatrix = new Matrix(mBaseMatrix);
        tmpMatrix.postConcat(endSuppMatrix);
        tmpMatrix.mapRect(targetRect);

        // Translation that centers the scaled image in the view; it is added to the end values so
        // the rebound also recenters the image.
        float dx = (getWidth() - targetRect.width()) / 2 - targetRect.left;
        float dy = (getHeight() - targetRect.height()) / 2 - targetRect.top;

        // 把居中平移量加到终点数值里
        endSuppMatrix.postTranslate(dx, dy);
        endSuppMatrix.getValues(endValues);

        // --- 核心动画部分 ---
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());

        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();

            // 临时数组保存插值结果
            float[] interpolatorValues = new float[9];

            // 手动计算 9 个矩阵元素的插值
            for (int i = 0; i < 9; i++) {
                interpolatorValues[i] = startValues[i] + (endValues[i] - startValues[i]) * fraction;
            }

            // 直接设置给 mSuppMatrix 并刷新
            mSuppMatrix.setValues(interpolatorValues);
            updateMatrix();
        });

        animator.start();
    }
}
