/*
 * Floating control bar with a back icon that the user can drag over a parent area whose size is
 * supplied by layoutDefault. layoutDefault records the parent size and, in a posted task that uses
 * the bar size recorded by onSizeChanged, places the bar at the position saved in shared
 * preferences or at a default spot. onTouchEvent treats a gesture that stays within 10 pixels of
 * the press as a click on the back icon and anything larger as a drag kept inside a margin. When a
 * drag ends, the bar snaps to the nearer side, reports its bounds to the ActionListener and stores
 * its side and top as JSON.
 */
package net.fennora.carman.mirror;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.DimenUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分屏控制布局：返回键，可拖动
 */

public class CommonControlLayout extends LinearLayout {

    private static final String TAG = "CommonControlLayout";
    /**
     * Preference key for the LayoutPosition JSON that saveLayoutPosition writes and layoutDefault
     * reads back.
     */
    private static final String KEY_LAYOUT_POSITION = "CommonControlLayout-Position";

    private ImageView vBack;

    private ActionListener mListener;

    /**
     * Parent area size set by layoutDefault; while either value is zero or less, onTouchEvent
     * consumes events without acting on them.
     */
    private int mParentWidth;
    private int mParentHeight;
    /**
     * Own size recorded by onSizeChanged and used for every placement and clamp.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Raw screen coordinates of the press or the last applied move; before a drag starts they stay
     * at the press point, so small moves add up until one crosses 10 px.
     */
    private int mLastX;
    private int mLastY;

    /**
     * Set once a move passes the 10-pixel threshold; on ACTION_UP it decides between ending a drag
     * and performing a click.
     */
    private boolean interceptTouchEvent = false;
    /**
     * Gap kept between the bar and the parent edges: 6 dp converted to pixels.
     */
    private final int margin;

    public CommonControlLayout(Context context) {
        this(context, null);
    }

    public CommonControlLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonControlLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, net.fennora.carman.ec.R.layout.layout_common_control, this);

        setBackgroundResource(net.fennora.carman.ec.R.drawable.bg_split_mirror_control);

        vBack = findViewById(net.fennora.carman.ec.R.id.iv_back);

        margin = DimenUtil.dp2PixelSize(context, 6.0F);
    }

    /**
     * Lays out through super.layout; the listener hears the new bounds only when notify is true,
     * which onTouchEvent passes only at the end of a drag.
     */
    private void _layout(boolean notify, int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        L.d(TAG, "layout() l:" + l + ", t:" + t + ", r:" + r + ", b:" + b);
        if (!notify) return;
        if (mListener != null) {
            mListener.onLayoutChanged(new Rect(l, t, r, b));
        }
    }

    /**
     * Calls onBackClick2 only when the screen point falls inside the on-screen rectangle of the
     * visible back icon.
     */
    public void _performClick(int x, int y) {
        L.d(TAG, "_performClick() x:" + x + ", y:" + y);
        if (onTouchView(vBack, x, y)) {
            L.d(TAG, "onBackClick()");
            if (mListener != null) {
                mListener.onBackClick2();
            }
        }
    }

    @Nullable
    private static LayoutPosition getLayoutPosition(Context context) {
        String content = SpUtil.getString(context, KEY_LAYOUT_POSITION, "");
        return LayoutPosition.fromJson(content);
    }

    /**
     * left is written too, but layoutDefault recomputes left from onLeft and reads only top and
     * onLeft.
     */
    private static void saveLayoutPosition(Context context, int left, int top, boolean onLeft) {
        LayoutPosition position = new LayoutPosition(left, top, onLeft);
        SpUtil.put(context, KEY_LAYOUT_POSITION, position.toJson().toString());
    }

    /**
     * Example: parent 1000x600, margin 6, bar 80x200, saved right side with top 50 gives left 914
     * and bounds (914,50,994,250), which fit inside the inset (6,6,994,594) and are used; a saved
     * top of 500 would end at 700, so the default (6,200,86,400) is used instead.
     */
    public void layoutDefault(@NonNull Rect rect, boolean visible) {
        if (rect.isEmpty()) return;

        mParentWidth = rect.width();
        mParentHeight = rect.height();

        // Posted so placement runs on a later pass of the main looper; the bar is made visible or
        // invisible only inside this task.
        post(() -> {
            if (mParentHeight > 0) {
                int top = mParentHeight / 3;
                LayoutPosition position = getLayoutPosition(getContext());
                L.d(TAG, "position:" + position);
                if (position != null) {
                    int left = position.onLeft ? margin : mParentWidth - mWidth - margin;
                    Rect _parentSize = new Rect(rect);
                    _parentSize.inset(margin, margin);
                    Rect _rect = new Rect(left, position.top, left + mWidth, position.top + mHeight);
                    L.d(TAG, "layoutDefault() parentSize:" + rect + ", _parentSize:" + _parentSize + ", rect:" + _rect);
                    // The saved spot is used only when the whole bar fits inside the parent rect
                    // shrunk by the margin on every side.
                    if (_parentSize.contains(_rect)) {
                        _layout(false, left, position.top, left + mWidth, position.top + mHeight);
                    } else {
                        _layout(false, margin, top, margin + mWidth, top + mHeight);
                    }
                } else {
                    _layout(false, margin, top, margin + mWidth, top + mHeight);
                }
                setVisibility(visible ? VISIBLE : INVISIBLE);
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Recorded for layoutDefault and for the drag clamps.
        mWidth = w;
        mHeight = h;
        L.d(TAG, "mWidth:" + mWidth + ", mHeight:" + mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until layoutDefault has supplied a parent size, every event is swallowed.
        if (mParentWidth <= 0 || mParentHeight <= 0) {
            return true;
        }
        // Raw coordinates are screen-based, matching the getGlobalVisibleRect test in onTouchView.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts as a possible click.
                interceptTouchEvent = false;
                mLastX = rawX;
                mLastY = rawY;
                // The pressed icon appears only if the press lands on the back icon; ACTION_UP
                // always restores the normal icon.
                if (onTouchView(vBack, rawX, rawY)) {
                    vBack.setImageResource(R.drawable.theme_ivi_float_ic_back_pressed);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = rawX - mLastX; // 计算X位移
                int dy = rawY - mLastY; // 计算Y位移
                // Left/top and right/bottom move by the same delta and are clamped separately;
                // with parent width 1000, bar width 80 and margin 6, left stays in 6..914 and
                // right in 86..994.
                if (interceptTouchEvent) {
                    int _x = getLeft() + dx;
                    int _y = getTop() + dy;
                    if (_x < margin) {
                        _x = margin;
                    } else if (_x > mParentWidth - mWidth - margin) {
                        _x = mParentWidth - mWidth - margin;
                    }
                    if (_y < margin) {
                        _y = margin;
                    } else if (_y > mParentHeight - mHeight - margin) {
                        _y = mParentHeight - mHeight - margin;
                    }
                    int _r = getRight() + dx;
                    if (_r < mWidth + margin) {
                        _r = mWidth + margin;
                    } else if (_r > mParentWidth - margin) {
                        _r = mParentWidth - margin;
                    }
                    int _b = getBottom() + dy;
                    if (_b < mHeight + margin) {
                        _b = mHeight + margin;
                    } else if (_b > mParentHeight - margin) {
                        _b = mParentHeight - margin;
                    }

                    _layout(false, _x, _y, _r, _b);

                    mLastX = rawX;
                    mLastY = rawY;
                } else if (Math.abs(dx) >= 10 || Math.abs(dy) >= 10) {
                    interceptTouchEvent = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                vBack.setImageResource(R.drawable.theme_ivi_float_ic_back);
                if (interceptTouchEvent) {
                    // Snaps to whichever side has the smaller gap, with ties going left; for
                    // example left 400 and right 480 in a 1000-wide parent give gaps of 400 and
                    // 520, so the bar goes to 6..86.
                    boolean onLeft = getLeft() <= mParentWidth - getRight();
                    int top = getTop();
                    int bottom = getBottom();
                    int left;
                    int right;
                    if (onLeft) {
                        left = margin;
                        right = left + mWidth;
                    } else {
                        right = mParentWidth - margin;
                        left = right - mWidth;
                    }
                    // Only here is the listener notified, and only then is the position saved.
                    _layout(true, left, top, right, bottom);

                    saveLayoutPosition(getContext(), left, top, onLeft);
                } else {
                    // With no drag, the release point is tested as a click on the back icon.
                    _performClick(rawX, rawY);
                }
                break;
            default:
                break;
        }
        // All events are consumed, so this view receives the full gesture.
        return true;
    }

    public void setOnActionListener(@Nullable ActionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Hidden or gone views never match; x and y must be screen coordinates such as
     * getRawX/getRawY.
     */
    private boolean onTouchView(View touchView, int x, int y) {
        if (touchView.getVisibility() == VISIBLE) {
            Rect rect = new Rect();
            touchView.getGlobalVisibleRect(rect);
            return rect.contains(x, y);
        }
        return false;
    }

    /**
     * Saved placement, stored as a JSON object with the keys left, top and onLeft.
     */
    private static class LayoutPosition {
        int left;
        int top;
        boolean onLeft;

        public LayoutPosition(int left, int top, boolean onLeft) {
            this.left = left;
            this.top = top;
            this.onLeft = onLeft;
        }

        /**
         * If put throws, the exception is printed and the partly filled object is returned.
         */
        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("left", left);
                json.put("top", top);
                json.put("onLeft", onLeft);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * Null, empty or malformed text gives null; missing keys become 0 or false through optInt
         * and optBoolean.
         */
        static LayoutPosition fromJson(String content) {
            if (content != null && content.length() > 0) {
                try {
                    JSONObject json = new JSONObject(content);
                    int mLeft = json.optInt("left");
                    int mTop = json.optInt("top");
                    boolean mOnLeft = json.optBoolean("onLeft");
                    return new LayoutPosition(mLeft, mTop, mOnLeft);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @NonNull
        @Override
        public String toString() {
            return toJson().toString();
        }
    }

    /**
     * Callbacks from the bar: onBackClick2 from _performClick, and onLayoutChanged with the final
     * bounds after a drag.
     */
    public interface ActionListener {
        /**
         * 控制栏返回键回调
         */
        void onBackClick2();

        void onLayoutChanged(Rect rect);
    }

}
