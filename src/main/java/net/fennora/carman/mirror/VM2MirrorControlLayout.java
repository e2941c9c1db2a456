/*
 * A floating, draggable control panel for a mirrored display. It has three pages and
 * setDisplayedChild shows one at a time: a main page with back, home, recent, DPI, resolution,
 * settings and upload items; a DPI page with enlarge, reduce and confirm; and a resolution page
 * with five aspect choices. onTouchEvent handles every touch in raw screen coordinates. A down
 * paints the pressed look. A move of 10 pixels or more turns the gesture into a drag that keeps
 * the panel inside the parent. An up either snaps the panel to the nearer side and saves its
 * position, or hit-tests the tap through _performClick, which reports to the
 * MirrorControlListener. Dragging and placement need layoutDefault to have supplied the parent
 * bounds first.
 */
package net.fennora.carman.mirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

import app.layer.VM2AppSettingsLayer;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorCheckedDialog;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.mirror.vm.Vm2DpiResolutionManager;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.DimenUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VM2MirrorControlLayout extends LinearLayout {
    private static final String TAG = "VM2MirrorControlLayout";
    private ImageView vBack;
    private ImageView vHome;
    private ImageView vRecent;
    private TextView tvDpiFirst;
    private TextView tvResolution;
    private ViewGroup vgChild0;
    private ViewGroup vgChild1;
    private ViewGroup vgChild2;
    private ImageView iv_settings;
    private ImageView iv_upload;
    private ImageView ivDpiEnlarge;
    private TextView tvDpi;
    private ImageView ivDpiReduce;
    private ImageView ivDpiConfirm;
    private TextView tvResolutionFullscreen;
    private TextView tvResolution4x3;
    private TextView tvResolution3x4;
    private TextView tvResolution16x9;
    private TextView tvResolution2x1;

    /**
     * Set by setOnActionListener; every callback site checks it for null, so the panel works with
     * no listener and simply reports nothing.
     */
    private MirrorControlListener mListener;
    /**
     * Parent size, set only by layoutDefault; while either value is zero or less, onTouchEvent
     * ignores all input because clamping and snapping depend on it.
     */
    private int mParentWidth;
    private int mParentHeight;
    /**
     * The panel's own size from onSizeChanged, used to keep all four edges inside the parent while
     * dragging and to place it in layoutDefault.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Raw screen position of the last point a drag was measured from; it stays at the down point
     * until the drag starts.
     */
    private int mLastX;
    private int mLastY;
    /**
     * Becomes true once the current gesture has moved far enough to count as a drag; a true value
     * on ACTION_UP means move and snap, false means tap.
     */
    private boolean interceptTouchEvent = false;
    /**
     * Gap in pixels (6dp) kept between the panel and every parent edge, both while dragging and
     * after snapping.
     */
    private final int margin;

    /**
     * Uptime of the last accepted tap; _performClick drops taps that come within 600 ms of it.
     */
    private long mLastClickTime;
    private Vm2DpiResolutionManager.ResolutionType mResolutionType;

    /**
     * Current DPI ratio, kept within 0.5 to 2 inclusive by setDpiRatio; it has no starting value
     * here, so setDpiRatio must run before the DPI page buttons are tapped.
     */
    private BigDecimal mDpiRatio;
    /**
     * Built from a string so repeated steps stay exact decimals: 1.0 plus 0.1 gives exactly 1.1,
     * where a double would drift.
     */
    private BigDecimal DPI_STEP = new BigDecimal("0.1");

    /**
     * Preference key holding the last snapped position as JSON from LayoutPosition.toJson.
     */
    private static final String KEY_LAYOUT_POSITION = "VM2MirrorControlLayout-Position";
    /**
     * Preference key for whether the resolution-change dialog is still shown; it defaults to true
     * and is set false once the user ticks the dialog's check box.
     */
    private static final String KEY_SHOW_DIALOG = "KEY_SHOW_DIALOG";

    public VM2MirrorControlLayout(Context context) {
        this(context, null);
    }

    public VM2MirrorControlLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout, binds every item, applies the normal-state images and labels, then sets
     * theme colors, hides home and recent, and opens on the main page. The margin is computed here
     * because it is final.
     */
    public VM2MirrorControlLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        L.d(TAG, "VMMirrorControlLayout: constructor");
        inflate(context, net.fennora.carman.ec.R.layout.layout_vm_mirror_control2, this);
        vgChild0 = findViewById(net.fennora.carman.ec.R.id.layout_child0);
        vgChild1 = findViewById(net.fennora.carman.ec.R.id.layout_child1);
        vgChild2 = findViewById(net.fennora.carman.ec.R.id.layout_child2);
        vBack = findViewById(net.fennora.carman.ec.R.id.iv_back);
        vHome = findViewById(net.fennora.carman.ec.R.id.iv_home);
        vRecent = findViewById(net.fennora.carman.ec.R.id.iv_recent);
        tvDpiFirst = findViewById(net.fennora.carman.ec.R.id.tv_dpi_first);
        tvResolution = findViewById(net.fennora.carman.ec.R.id.tv_resolution);
        iv_settings = findViewById(net.fennora.carman.ec.R.id.iv_settings);
        iv_upload = findViewById(net.fennora.carman.ec.R.id.iv_upload);
        ivDpiEnlarge = findViewById(net.fennora.carman.ec.R.id.iv_dpi_enlarge);
        tvDpi = findViewById(net.fennora.carman.ec.R.id.tv_dpi);
        ivDpiReduce = findViewById(net.fennora.carman.ec.R.id.iv_dpi_reduce);
        ivDpiConfirm = findViewById(net.fennora.carman.ec.R.id.iv_dpi_confirm);
        tvResolutionFullscreen = findViewById(net.fennora.carman.ec.R.id.tv_resolution_fullscreen);
        tvResolution4x3 = findViewById(net.fennora.carman.ec.R.id.tv_resolution_4x3);
        tvResolution3x4 = findViewById(net.fennora.carman.ec.R.id.tv_resolution_3x4);
        tvResolution16x9 = findViewById(net.fennora.carman.ec.R.id.tv_resolution_16x9);
        tvResolution2x1 = findViewById(net.fennora.carman.ec.R.id.tv_resolution_2x1);

        setBackgroundResource(net.fennora.carman.ec.R.drawable.bg_split_mirror_control);
        ivDpiEnlarge.setImageResource(R.drawable.theme_ivi_float_ic_enlarge_normal);
        ivDpiEnlarge.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_normal);
        ivDpiReduce.setImageResource(R.drawable.theme_ivi_float_ic_reduce_normal);
        ivDpiReduce.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_normal);
        ivDpiConfirm.setImageResource(R.drawable.theme_ivi_float_ic_confirm_normal);
        ivDpiConfirm.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_normal);
        // All five resolution items share one background; setResolutionType marks the current one
        // through setSelected.
        tvResolutionFullscreen.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_selected);
        tvResolution4x3.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_selected);
        tvResolution3x4.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_selected);
        tvResolution16x9.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_selected);
        tvResolution2x1.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_selected);

        tvResolutionFullscreen.setText(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_FULL_SCREEN.getDescribe());
        tvResolution4x3.setText(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_4X3.getDescribe());
        tvResolution3x4.setText(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_3X4.getDescribe());
        tvResolution16x9.setText(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_16X9.getDescribe());
        tvResolution2x1.setText(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_2X1.getDescribe());

        margin = DimenUtil.dp2PixelSize(context, 6.0F);
        onThemeChanged();
        setBtHomeVisible(false);
        setBtRecentVisible(false);
        setDisplayedChild(0);
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public boolean onTouchEvent(MotionEvent event) {
        L.d(TAG, "onTouchEvent: " + event);
        // Until layoutDefault has given a positive parent size there are no bounds to clamp
        // against, so input is consumed and ignored.
        if (mParentWidth <= 0 || mParentHeight <= 0) {
            return true;
        }
        // Raw coordinates stay fixed while the panel itself moves, unlike view-local ones, and
        // they are compared against each item's global visible rect in onTouchView.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts as a possible tap; only movement in ACTION_MOVE can turn it
                // into a drag.
                interceptTouchEvent = false;
                mLastX = x;
                mLastY = y;

                // Only the visible page gets pressed feedback, and at most one item, the first hit
                // in this order. Items on the resolution page have no pressed state.
                if (vgChild0.getVisibility() == View.VISIBLE) {
                    if (onTouchView(vBack, x, y)) {
                        vBack.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_float_ic_back_pressed));
                    } else if (onTouchView(vHome, x, y)) {
                        vHome.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_float_ic_home_pressed));
                    } else if (onTouchView(vRecent, x, y)) {
                        vRecent.setImageResource(R.drawable.theme_ivi_float_ic_menu_pressed);
                    } else if (onTouchView(tvDpiFirst, x, y)) {
                        tvDpiFirst.setTextColor(getContext().getColor(R.color.c_t16));
                    } else if (onTouchView(tvResolution, x, y)) {
                        tvResolution.setTextColor(getContext().getColor(R.color.c_t16));
                    } else if (onTouchView(iv_settings, x, y)) {
                        iv_settings.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_float_ic_set_pressed));
                    } else if (onTouchView(iv_upload, x, y)) {
                        iv_upload.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_float_ic_report_pressed));
                    }
                } else if (vgChild1.getVisibility() == View.VISIBLE) {
                    if (onTouchView(ivDpiEnlarge, x, y)) {
                        ivDpiEnlarge.setImageResource(R.drawable.theme_ivi_float_ic_enlarge_pressed);
                        ivDpiEnlarge.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_pressed);
                    } else if (onTouchView(ivDpiReduce, x, y)) {
                        ivDpiReduce.setImageResource(R.drawable.theme_ivi_float_ic_reduce_pressed);
                        ivDpiReduce.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_pressed);
                    } else if (onTouchView(ivDpiConfirm, x, y)) {
                        ivDpiConfirm.setImageResource(R.drawable.theme_ivi_float_ic_confirm_pressed);
                        ivDpiConfirm.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_pressed);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Before the drag starts, mLastX and mLastY stay at the down point, so the 10 px
                // threshold is measured from there: three moves of 4 px start the drag on the
                // third. The first drag step then includes that 12 px, so the panel catches up
                // with the finger.
                int dx = x - mLastX;
                int dy = y - mLastY;
                if (interceptTouchEvent) {
                    // Each edge is clamped on its own to the margin-inset parent. For example,
                    // with parent width 1000, panel width 200 and margin 12, left stays within 12
                    // to 788 and right within 212 to 988.
                    int left = getLeft() + dx;
                    if (left < margin) {
                        left = margin;
                    } else if (left > mParentWidth - mWidth - margin) {
                        left = mParentWidth - mWidth - margin;
                    }
                    int top = getTop() + dy;
                    if (top < margin) {
                        top = margin;
                    } else if (top > mParentHeight - mHeight - margin) {
                        top = mParentHeight - mHeight - margin;
                    }
                    int right = getRight() + dx;
                    if (right < mWidth + margin) {
                        right = mWidth + margin;
                    } else if (right > mParentWidth - margin) {
                        right = mParentWidth - margin;
                    }
                    int bottom = getBottom() + dy;
                    if (bottom < mHeight + margin) {
                        bottom = mHeight + margin;
                    } else if (bottom > mParentHeight - margin) {
                        bottom = mParentHeight - margin;
                    }
                    // Moves the panel without saving; mLastX and mLastY are updated only here, so
                    // later deltas are step by step.
                    _layout(false, left, top, right, bottom);
                    mLastX = x;
                    mLastY = y;
                } else {
                    if (Math.abs(dx) >= 10 || Math.abs(dy) >= 10) {
                        interceptTouchEvent = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Resets every item on the visible page to its normal look, whichever item was
                // pressed.
                if (vgChild0.getVisibility() == View.VISIBLE) {
                    vBack.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_float_ic_back));
                    vHome.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_float_ic_home));
                    iv_settings.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_float_ic_set));
                    iv_upload.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_float_ic_report));
                    vRecent.setImageResource(R.drawable.theme_ivi_float_ic_menu);
                    tvDpiFirst.setTextColor(getContext().getColor(R.color.c_t14));
                    tvResolution.setTextColor(getContext().getColor(R.color.c_t14));
                } else if (vgChild1.getVisibility() == View.VISIBLE) {
                    ivDpiEnlarge.setImageResource(R.drawable.theme_ivi_float_ic_enlarge_normal);
                    ivDpiEnlarge.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_normal);
                    ivDpiReduce.setImageResource(R.drawable.theme_ivi_float_ic_reduce_normal);
                    ivDpiReduce.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_normal);
                    ivDpiConfirm.setImageResource(R.drawable.theme_ivi_float_ic_confirm_normal);
                    ivDpiConfirm.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_normal);
                }

                if (interceptTouchEvent) {
                    // Snaps to whichever side has the smaller gap, and ties go left. With parent
                    // width 1000, left 300 and right 500, the left gap of 300 is smaller than the
                    // right gap of 500, so the panel moves to left = margin. Top is kept as
                    // dragged.
                    boolean onLeft = getLeft() <= mParentWidth - getRight();
                    int top = getTop();
                    int right;
                    int left;
                    if (onLeft) {
                        left = margin;
                        right = left + mWidth;
                    } else {
                        right = mParentWidth - margin;
                        left = mParentWidth - mWidth - margin;
                    }
                    int bottom = getBottom();
                    _layout(true, left, top, right, bottom);
                    // Only the side and top are used when restoring in layoutDefault; the saved
                    // left is recomputed from the side.
                    saveLayoutPosition(getContext(), left, top, onLeft);
                } else {
                    // The up point, not the down point, decides which item was tapped.
                    _performClick(x, y);
                }
                break;
        }
        return true;
    }


    /**
     * Records the measured size that drag clamping and layoutDefault placement depend on.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        L.d(TAG, "onSizeChanged: mWidth:" + mWidth + ", mHeight:" + mHeight);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void onThemeChanged() {
        vBack.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_float_ic_back));
        vHome.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_float_ic_home));
        vRecent.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_float_ic_menu));
        tvDpiFirst.setTextColor(getContext().getColor(R.color.c_t14));
        tvResolution.setTextColor(getContext().getColor(R.color.c_t14));
        tvDpi.setTextColor(getContext().getColor(R.color.c_t14));
        tvResolutionFullscreen.setTextColor(getContext().getColor(R.color.c_t14));
        tvResolution4x3.setTextColor(getContext().getColor(R.color.c_t14));
        tvResolution3x4.setTextColor(getContext().getColor(R.color.c_t14));
        tvResolution16x9.setTextColor(getContext().getColor(R.color.c_t14));
        tvResolution2x1.setTextColor(getContext().getColor(R.color.c_t14));
    }

    /**
     * Sets the parent bounds and places the panel. An empty rect is ignored and changes nothing.
     * The panel is hidden while it waits and shown again even if no placement happened.
     */
    public void layoutDefault(@NonNull Rect rect) {
        if (rect.isEmpty()) {
            return;
        }
        setVisibility(INVISIBLE);
        mParentWidth = rect.width();
        mParentHeight = rect.height();
        // Placement is posted to the UI thread queue so it runs later, after this call returns,
        // and then uses mWidth and mHeight as recorded by onSizeChanged.
        post(() -> {
            if (mParentHeight > 0) {
                // Default top that centers the panel vertically; for parent height 720 and panel
                // height 300 it gives 210.
                int m = (mParentHeight / 2) - (mHeight / 2);
                LayoutPosition layoutPosition = getLayoutPosition(getContext());
                if (layoutPosition != null) {
                    // Rebuilds left from the saved side rather than the saved left, so the panel
                    // still hugs that edge if its width or the parent width has changed.
                    int left = layoutPosition.onLeft ? margin : mParentWidth - mWidth - margin;
                    int top = layoutPosition.top;
                    // 校验此保存位置是否合法，若非法则恢复默认位置
                    Rect rect1 = new Rect(left, top, left + mWidth, top + mHeight);
                    // The saved spot is used only if the whole panel fits inside the parent shrunk
                    // by the margin on every side. Otherwise it falls back to the left edge,
                    // vertically centered.
                    Rect _parentSize = new Rect(rect);
                    _parentSize.inset(margin, margin);
                    L.d(TAG, "layoutDefault() parentSize:" + rect + ", _parentSize:" + _parentSize + ", rect:" + rect1);
                    if (_parentSize.contains(rect1)) {
                        _layout(false, left, top, left + mWidth, top + mHeight);
                    } else {
                        _layout(false, margin, m, margin + mWidth, m + mHeight);
                    }
                } else {
                    _layout(false, margin, m, margin + mWidth, m + mHeight);
                }
            }
            setVisibility(VISIBLE);
        });
    }


    /**
     * Positions the panel by calling layout directly with parent coordinates rather than through
     * layout params.
     */
    private void _layout(boolean animate, int l, int t, int r, int b) {
        L.d(TAG, "_layout: l=" + l +
                " ,t=" + t +
                " ,r=" + r +
                " ,b=" + b);
        super.layout(l, t, r, b);
    }

    /**
     * Callbacks for the panel's actions. The resolution and DPI callbacks carry the chosen value,
     * and the same listener is also handed to the settings layer.
     */
    public interface MirrorControlListener {
        void onBackClick3();
        void onExitClick();
        void onHomeClick2();
        void onRecentClick2();
        void onUploadClick();
        void onResolutionSelected(Vm2DpiResolutionManager.ResolutionType type);
        void onDpiConfirmed(BigDecimal mDpiRatio);
    }

    /**
     * Debounces taps, then hit-tests the tap against the visible page only. Taps within 600 ms are
     * dropped without updating mLastClickTime: with taps at 1000, 1500 and 1700 ms, the one at
     * 1500 is skipped and the one at 1700 is accepted.
     */
    public void _performClick(int x, int y) {
        L.d(TAG, "_performClick() x:" + x + ", y:" + y);
        if (SystemClock.uptimeMillis() - mLastClickTime <= 600) {
            L.d(TAG, "skip fast click");
            return;
        } else {
            mLastClickTime = SystemClock.uptimeMillis();
        }

        if (vgChild0.getVisibility() == View.VISIBLE) {
            if (onTouchView(vBack, x, y)) {
                L.d(TAG, "onBackClick()");
                if (mListener != null) {
                    mListener.onBackClick3();
                }
            } else if (onTouchView(vHome, x, y)) {
                L.d(TAG, "onHomeClick()");
                if (mListener != null) {
                    mListener.onHomeClick2();
                }
            } else if (onTouchView(vRecent, x, y)) {
                L.d(TAG, "onRecentClick()");
                if (mListener != null) {
                    mListener.onRecentClick2();
                }
            } else if (onTouchView(tvDpiFirst, x, y)) {
                L.d(TAG, "tvDpiFirst()");
                // The DPI and resolution items on the main page only switch pages and report
                // nothing to the listener.
                setDisplayedChild(1);
            } else if (onTouchView(tvResolution, x, y)) {
                L.d(TAG, "tvResolution()");
                setDisplayedChild(2);
            } else if (onTouchView(iv_settings, x, y)) {
                iv_settings_click();
            }  else if (onTouchView(iv_upload, x, y)) {
                if (mListener != null) {
                    mListener.onUploadClick();
                }
            }
        } else if (vgChild1.getVisibility() == View.VISIBLE) {
            if (onTouchView(ivDpiEnlarge, x, y)) {
                L.d(TAG, "ivDpiEnlarge()");
                // Steps the ratio by 0.1. setDpiRatio ignores results outside 0.5 to 2, so tapping
                // enlarge at 2 leaves the value unchanged.
                setDpiRatio(mDpiRatio.add(DPI_STEP));
            } else if (onTouchView(ivDpiReduce, x, y)) {
                L.d(TAG, "ivDpiReduce()");
                setDpiRatio(mDpiRatio.subtract(DPI_STEP));
            } else if (onTouchView(ivDpiConfirm, x, y)) {
                L.d(TAG, "ivDpiConfirm()");
                // Returns to the main page before reporting the confirmed ratio; enlarge and
                // reduce themselves report nothing.
                setDisplayedChild(0);
                if (mListener != null) {
                    mListener.onDpiConfirmed(mDpiRatio);
                }
            }
        } else if (vgChild2.getVisibility() == View.VISIBLE) {
            // On the resolution page, a confirmation dialog comes first unless the user has turned
            // it off. The tap coordinates are captured, and the item is resolved only after Enter,
            // so a tap that hit no item still shows the dialog and then does nothing.
            if (SpUtil.getBoolean(getContext(), KEY_SHOW_DIALOG, true)) {
                // Reused while a dialog is pending and cleared on Enter, so the next tap builds a
                // new one.
                if (sDialog == null) {
                    sDialog = MirrorLayerFactory.createDialog(MirrorCheckedDialog.class);
                }
                if (sDialog != null) {
                    sDialog.setContent(net.fennora.carman.common.R.string.change_app_notify);
                    sDialog.setChecked(false);
                    sDialog.setActionListener(new MirrorCheckedDialog.ActionListener() {
                        @Override
                        public void onEnterClick(boolean ischeck) {
                            // Ticking the box saves the preference to the application context, so
                            // later taps skip the dialog altogether.
                            if (ischeck) {
                                SpUtil.put(AppContext.getApplication(), KEY_SHOW_DIALOG, false);
                            }
                            sDialog = null;
                            changeDpiClick(x,y);
                        }

                    });
                    sDialog.show();
                }
            } else {
                changeDpiClick(x,y);
            }

        }
    }

    @Nullable
    private static LayoutPosition getLayoutPosition(Context context) {
        return LayoutPosition.parse(SpUtil.getString(context, VM2MirrorControlLayout.KEY_LAYOUT_POSITION, ""));
    }

    private static void saveLayoutPosition(Context context, int left, int top, boolean onLeft) {
        L.d(TAG, "saveLayoutPosition: left=" + left
                + " ,top=" + top
                + ",onLeft=" + onLeft);
        SpUtil.put(context, VM2MirrorControlLayout.KEY_LAYOUT_POSITION, new LayoutPosition(left, top, onLeft).toJson().toString());
    }

    /**
     * Makes exactly one of the three pages visible; any index other than 0, 1 or 2 leaves the
     * pages as they are.
     */
    private void setDisplayedChild(int index) {
        L.d(TAG, "setDisplayedChild: " + index);
        if (0 == index) {
            vgChild0.setVisibility(View.VISIBLE);
            vgChild1.setVisibility(View.GONE);
            vgChild2.setVisibility(View.GONE);
        } else if (1 == index) {
            vgChild0.setVisibility(View.GONE);
            vgChild1.setVisibility(View.VISIBLE);
            vgChild2.setVisibility(View.GONE);
        } else if (2 == index) {
            vgChild0.setVisibility(View.GONE);
            vgChild1.setVisibility(View.GONE);
            vgChild2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A view that is not VISIBLE never matches. For the rest, the test is against the on-screen
     * part of the view given by getGlobalVisibleRect.
     */
    private boolean onTouchView(View view, int x, int y) {
        if (view.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            return rect.contains(x, y);
        }
        return false;
    }

    /**
     * Home is hidden in the constructor, so it appears only after a call with true.
     */
    public void  setBtHomeVisible(boolean isVisible) {
        if(isVisible) vHome.setVisibility(View.VISIBLE);
        else vHome.setVisibility(View.GONE);
    }

    public void  setBtRecentVisible(boolean isVisible) {
        if(isVisible) vRecent.setVisibility(View.GONE);
        else vRecent.setVisibility(View.GONE);
    }


    /**
     * Stored only to pass on to the settings layer when the settings item is tapped.
     */
    public void setPackageName(String packageName){
        this.packageName = packageName;
    }
    public Vm2DpiResolutionManager.ResolutionType getResolutionType() {
        L.d(TAG, "getResolutionType: " + mResolutionType);
        return mResolutionType;
    }

    /**
     * Shows the type's label on the main page and marks only the matching item on the resolution
     * page as selected.
     */
    public void setResolutionType(Vm2DpiResolutionManager.ResolutionType type) {
        mResolutionType = type;
        L.d(TAG, "setResolutionType: " + mResolutionType);
        tvResolution.setText(mResolutionType.getDescribe());
        tvResolutionFullscreen.setSelected(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_FULL_SCREEN == type);
        tvResolution4x3.setSelected(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_4X3 == type);
        tvResolution3x4.setSelected(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_3X4 == type);
        tvResolution16x9.setSelected(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_16X9 == type);
        tvResolution2x1.setSelected(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_2X1 == type);
    }

    /**
     * Accepts values from 0.5 to 2 inclusive and updates both DPI labels; anything else is
     * ignored. Either way, the buttons are refreshed against the current ratio.
     */
    public void setDpiRatio(BigDecimal BigDecimal) {
        if (BigDecimal.compareTo(new BigDecimal("0.5")) >= 0
                && BigDecimal.compareTo(new BigDecimal("2")) <= 0) {
            mDpiRatio = BigDecimal;
            L.d(TAG, "setDpiRatio: " + mDpiRatio);
            String text;
            // Whole numbers drop the decimal part: 1.0 strips to 1 with scale 0 and shows "1X",
            // while 1.5 shows "1.5X". Otherwise toString keeps the value's own scale.
            if (BigDecimal.stripTrailingZeros().scale() <= 0) {
                text = mDpiRatio.intValue() + "X";
            } else {
                text = mDpiRatio.toString() + "X";
            }
            tvDpiFirst.setText(text);
            tvDpi.setText(text);
        }
        refreshDpiBtn();
    }

    /**
     * At either limit, the button that cannot go further shows its pressed image: at 0.5 reduce
     * looks pressed, at 2 enlarge does. This only changes images; the range check itself is in
     * setDpiRatio.
     */
    private void refreshDpiBtn() {
        if (mDpiRatio.compareTo(new BigDecimal("0.5")) <= 0) {
            ivDpiReduce.setImageResource(R.drawable.theme_ivi_float_ic_reduce_pressed);
            ivDpiEnlarge.setImageResource(R.drawable.theme_ivi_float_ic_enlarge_normal);
        } else if (mDpiRatio.compareTo(new BigDecimal("2")) >= 0) {
            ivDpiReduce.setImageResource(R.drawable.theme_ivi_float_ic_reduce_normal);
            ivDpiEnlarge.setImageResource(R.drawable.theme_ivi_float_ic_enlarge_pressed);
        } else {
            ivDpiEnlarge.setImageResource(R.drawable.theme_ivi_float_ic_enlarge_normal);
            ivDpiReduce.setImageResource(R.drawable.theme_ivi_float_ic_reduce_normal);
        }
    }

    public void setOnActionListener(@Nullable MirrorControlListener listener) {
        mListener = listener;
        L.d(TAG, "setOnActionListener: " + mListener);
    }

    /**
     * The snapped position stored as JSON under KEY_LAYOUT_POSITION; onLeft records which side the
     * panel was snapped to.
     */
    private static class LayoutPosition {
        int left;
        int top;
        /**
         * layout在左边
         */
        boolean onLeft;

        public LayoutPosition(int left, int top, boolean onLeft) {
            this.left = left;
            this.top = top;
            this.onLeft = onLeft;
        }

        /**
         * Returns null for null or empty text, and for text that is not a JSON object. Missing
         * keys read as 0 or false through the opt getters.
         */
        static LayoutPosition parse(String content) {
            LayoutPosition layoutPosition = null;
            if ((content != null) && (content.length() > 0)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int left = jsonObject.optInt("left");
                    int top = jsonObject.optInt("top");
                    boolean onLeft = jsonObject.optBoolean("onLeft");
                    layoutPosition = new LayoutPosition(left, top, onLeft);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return layoutPosition;
        }

        /**
         * Writes the three fields under the same keys that parse reads.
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
    }
    /**
     * The resolution-change dialog while it waits for Enter; null when none is pending.
     */
    private MirrorCheckedDialog sDialog;
    private String packageName;
    private VM2AppSettingsLayer vm2AppSettingsLayer;
    /**
     * Each tap creates a new settings layer, gives it the stored package name and the current
     * listener, and shows it through the shared LayerRouter.
     */
    private void iv_settings_click() {
        vm2AppSettingsLayer = new VM2AppSettingsLayer();
        vm2AppSettingsLayer.setPackageName(packageName);
        vm2AppSettingsLayer.setActionListener(mListener);
        LayerRouter.getInstance().showFragment(vm2AppSettingsLayer);
    }

    /**
     * Maps the tap to one of the five resolution items, returns to the main page and reports that
     * type; a tap on none of them changes nothing.
     */
    private void changeDpiClick(int x, int y) {
        if (onTouchView(tvResolutionFullscreen, x, y)) {
            L.d(TAG, "tvResolutionFullscreen()");
            setDisplayedChild(0);
            if (mListener != null) {
                mListener.onResolutionSelected(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_FULL_SCREEN);
            }
        } else if (onTouchView(tvResolution4x3, x, y)) {
            L.d(TAG, "tvResolution4x3()");
            setDisplayedChild(0);
            if (mListener != null) {
                mListener.onResolutionSelected(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_4X3);
            }
        } else if (onTouchView(tvResolution3x4, x, y)) {
            L.d(TAG, "tvResolution3x4()");
            setDisplayedChild(0);
            if (mListener != null) {
                mListener.onResolutionSelected(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_3X4);
            }
        } else if (onTouchView(tvResolution16x9, x, y)) {
            L.d(TAG, "tvResolution16x9()");
            setDisplayedChild(0);
            if (mListener != null) {
                mListener.onResolutionSelected(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_16X9);
            }
        } else if (onTouchView(tvResolution2x1, x, y)) {
            L.d(TAG, "tvResolution2x1()");
            setDisplayedChild(0);
            if (mListener != null) {
                mListener.onResolutionSelected(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_2X1);
            }
        }
    }

    public void setVmResolutionVisible(boolean isVisible) {
        L.d(TAG, "setVmResolutionVisible: " + isVisible);
        if (isVisible) {
            tvResolution.setVisibility(GONE);
        } else {
            tvResolution.setVisibility(GONE);
        }
    }


    public void setVmDpiVisible(boolean isVisible) {
        L.d(TAG, "setVmDpiVisible: " + isVisible);
        if (isVisible) {
            tvDpiFirst.setVisibility(GONE);
        } else {
            tvDpiFirst.setVisibility(GONE);
        }
    }
}
