/*
 * Base Drawable for animations driven by ValueAnimators that a subclass builds in createAnimators,
 * with frames the subclass paints in drawContent using one shared filled, anti-aliased Paint. The
 * animators are created lazily on the first start and reused on later starts. Listeners registered
 * through putUpdateListener are attached each time start runs the animators, and stop removes them
 * again. The bounds field mirrors the Drawable's bounds through onBoundsChange, and the first
 * animator in the list stands for the state of all of them.
 */
package widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseAnimatedDrawable extends Drawable implements Animatable {
    /**
     * Shared empty rectangle used until onBoundsChange supplies real bounds, so width and height
     * read as 0 before then.
     */
    private static final Rect EMPTY_BOUNDS = new Rect();
    private ArrayList animators;
    private boolean animatorsCreated;
    /**
     * Maps each animator to its listener. Stored separately because stopAnimators strips all
     * listeners from an animator, so startAnimators re-adds them on every start.
     */
    private HashMap listenerMap = new HashMap();
    /**
     * Kept for getAlpha; drawing uses the paint as it is.
     */
    private int alpha = 255;
    protected Rect bounds = EMPTY_BOUNDS;
    private Paint paint = new Paint();

    public abstract ArrayList createAnimators();

    public abstract void drawContent(Canvas canvas, Paint paint);

    public BaseAnimatedDrawable() {
        // -1 is the int form of opaque white, the default dot colour until setPaintColor changes
        // it.
        this.paint.setColor(-1);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
    }

    /**
     * The flag, not a null check, guards this, so createAnimators runs at most once, even if it
     * returns null.
     */
    private void ensureAnimators() {
        if (!this.animatorsCreated) {
            this.animators = createAnimators();
            this.animatorsCreated = true;
        }
    }

    /**
     * Checks only the first animator; an empty list counts as not started, and start relies on
     * this to avoid restarting.
     */
    private boolean areAnimatorsStarted() {
        Iterator it = this.animators.iterator();
        if (it.hasNext()) {
            return ((ValueAnimator) it.next()).isStarted();
        }
        return false;
    }

    /**
     * Listeners are attached before start so that no update produced while starting is missed.
     */
    private void startAnimators() {
        for (int i = 0; i < this.animators.size(); i++) {
            ValueAnimator valueAnimator = (ValueAnimator) this.animators.get(i);
            ValueAnimator.AnimatorUpdateListener animatorUpdateListener = (ValueAnimator.AnimatorUpdateListener) this.listenerMap.get(valueAnimator);
            if (animatorUpdateListener != null) {
                valueAnimator.addUpdateListener(animatorUpdateListener);
            }
            valueAnimator.start();
        }
    }

    /**
     * ValueAnimator.end jumps to the final value and fires an update, so listeners are removed
     * first to keep that jump away from the subclass; animators not yet started are left alone.
     */
    private void stopAnimators() {
        ArrayList arrayList = this.animators;
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ValueAnimator valueAnimator = (ValueAnimator) it.next();
                if (valueAnimator != null && valueAnimator.isStarted()) {
                    valueAnimator.removeAllUpdateListeners();
                    valueAnimator.end();
                }
            }
        }
    }

    /**
     * Takes effect on the next start, because listeners are attached only inside startAnimators.
     */
    public void putUpdateListener(ValueAnimator valueAnimator, ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        this.listenerMap.put(valueAnimator, animatorUpdateListener);
    }

    public int getBoundsHeight() {
        return this.bounds.height();
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        drawContent(canvas, this.paint);
    }

    public int getBoundsWidth() {
        return this.bounds.width();
    }

    @Override // android.graphics.drawable.Drawable
    public int getAlpha() {
        return this.alpha;
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void refreshDrawable() {
        invalidateSelf();
    }

    public void setPaintColor(int i) {
        this.paint.setColor(i);
    }

    /**
     * Checks only the first animator. During its start delay ValueAnimator reports not running, so
     * this can be false while start has already been called.
     */
    @Override // android.graphics.drawable.Animatable
    public boolean isRunning() {
        if (this.animators == null) {
            return false;
        }
        Iterator it = this.animators.iterator();
        if (it.hasNext()) {
            return ((ValueAnimator) it.next()).isRunning();
        }
        return false;
    }

    /**
     * Assigns a new Rect instead of mutating the current one, so the shared EMPTY_BOUNDS is never
     * changed.
     */
    public void setBoundsCoords(int i, int i2, int i3, int i4) {
        this.bounds = new Rect(i, i2, i3, i4);
    }

    public void setBoundsFromRect(Rect rect) {
        setBoundsCoords(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override // android.graphics.drawable.Drawable
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        setBoundsFromRect(rect);
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int i) {
        this.alpha = i;
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * Returns early if the animators are already started, so repeated calls do not restart them;
     * invalidateSelf requests the first frame.
     */
    @Override // android.graphics.drawable.Animatable
    public void start() {
        ensureAnimators();
        ArrayList arrayList = this.animators;
        if (arrayList == null || areAnimatorsStarted()) {
            return;
        }
        startAnimators();
        invalidateSelf();
    }

    /**
     * Keeps the animator list, so a later start reuses the same animators and re-attaches the
     * stored listeners.
     */
    @Override // android.graphics.drawable.Animatable
    public void stop() {
        stopAnimators();
    }
}
