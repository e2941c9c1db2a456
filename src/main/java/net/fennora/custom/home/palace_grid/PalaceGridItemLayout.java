/*
 * Grid cell that inflates a fixed child layout, then sizes and places the children it looks up by
 * itself. onMeasure derives every child size from this view's measured height, so it must run
 * before onLayout, which reads those measured sizes. onLayout centres a square click area 10dp
 * from the top, stacks the icon, grid image, progress and pause views on it, pins badges to its
 * corners, mirroring most of them for right-to-left layouts, and puts the title under the icon.
 * The top-right badge is measured during layout because its size depends on the icon's top
 * position.
 */
package net.fennora.custom.home.palace_grid;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import net.fennora.custom.home.CornerRadiusImageView;
import net.fennora.custom.home.GridImageView;
import net.fennora.custom.home.R;

public class PalaceGridItemLayout extends FrameLayout {
    private static final String TAG = "PalaceGridItemLayout";
    private ConstraintLayout clTitle;
    private GridImageView iv_grid_view;
    private View vClick;
    private CornerRadiusImageView vIcon;
    private CornerRadiusImageView vHintPoint;
    private CornerRadiusImageView vNewSubscript;
    private CornerRadiusImageView vNewSubscriptHalf;
    private CornerRadiusImageView vNewSubscriptBottom_right;
    private CornerRadiusImageView vSubscript;
    private CornerRadiusImageView vIconPause;
    private WaveProgressView vProgress;
    private CornerRadiusImageView vTopRight;
    private TextView vTitle;
    /**
     * Only the END and BOTTOM bits are tested in onLayout; when either is clear the badge goes to
     * the start or top side instead.
     */
    private int mSubscriptGravity = Gravity.END | Gravity.BOTTOM;

    public PalaceGridItemLayout(@NonNull Context context) {
        this(context, null);
    }

    public PalaceGridItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PalaceGridItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The child views are looked up right after inflating; an id missing from that layout
        // gives null here and the later measure and layout calls would fail on it.
        inflate(context, R.layout.palace_grid_item_custom, this);
        iv_grid_view = findViewById(R.id.iv_grid_view);
        clTitle = findViewById(R.id.cl_title);
        vClick = findViewById(R.id.v_click);
        vIcon = findViewById(R.id.iv_icon);
        vHintPoint = findViewById(R.id.iv_hint_point);
        vNewSubscript = findViewById(R.id.iv_new_subscript);
        vNewSubscriptHalf = findViewById(R.id.iv_new_subscript_half);
        vNewSubscriptBottom_right = findViewById(R.id.iv_subscript_bottom_right);
        vSubscript = findViewById(R.id.iv_subscript);
        vProgress = findViewById(R.id.iv_progress);
        vIconPause = findViewById(R.id.iv_pause);
        vTopRight = findViewById(R.id.iv_top_right);
        vTitle = findViewById(R.id.tv_title);
    }

    /**
     * Scales by display density and rounds to nearest, for example 10dp at density 2.75 gives 27.5
     * + 0.5 = 28 px.
     */
    public int dip2px( float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the children first; each layout call below then overrides those
        // positions.
        super.onLayout(changed, left, top, right, bottom);
        boolean isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int clickWidth = vClick.getMeasuredWidth();
        int clickHeight = vClick.getMeasuredHeight();
        int titleWidth = vTitle.getMeasuredWidth();
        int titleHeight = vTitle.getMeasuredHeight();

        dip2px(4);

        Rect clickRect = new Rect();
        // Centred horizontally: width 200 and click size 112 give left 44 and right 156.
        clickRect.left = (width - clickWidth) / 2;
        clickRect.top = dip2px(10);
        clickRect.right = clickRect.left + clickWidth;
        clickRect.bottom = clickRect.top + clickHeight;
        vClick.layout(clickRect.left, clickRect.top, clickRect.right, clickRect.bottom);

        int iconWidth = vIcon.getMeasuredWidth();
        int iconHeight = vIcon.getMeasuredHeight();
        // Centres the icon in the click area; onMeasure gives both the same size, so these margins
        // are normally zero.
        int iconMarginLeft = (clickWidth - iconWidth) / 2;
        int iconMarginTop = (clickHeight - iconHeight) / 2;
        int iconLeft = clickRect.left + iconMarginLeft;
        int iconTop = clickRect.top + iconMarginTop;
        int iconRight = iconLeft + iconWidth;
        int iconBottom = iconTop + iconHeight;

        vIcon.layout(iconLeft, iconTop, iconRight, iconBottom);
        iv_grid_view.layout(iconLeft, iconTop, iconRight, iconBottom);
        int hintWidth = vHintPoint.getMeasuredWidth();
        int hintHeight = vHintPoint.getMeasuredHeight();
        // The hint dot's top edge is the click area's top; its right edge is the click area's
        // right edge in LTR and the click area's left edge in RTL.
        int hintX = isRtl ? clickRect.left : clickRect.right;
        int hintY = clickRect.top;
        vHintPoint.layout(hintX - hintWidth, hintY, hintX, hintY + hintHeight);

        int newSubScriptWidth = vNewSubscript.getMeasuredWidth();
        int newSubScriptHeight = vNewSubscript.getMeasuredHeight();
        // This is the badge's right edge: the icon's right in LTR, and iconLeft plus the badge
        // width in RTL so the badge's left edge meets the icon's left edge.
        int newSubScriptX = isRtl ? (iconLeft + newSubScriptWidth) : iconRight;
        int newSubScriptY = iconTop;
        vNewSubscript.layout(newSubScriptX - newSubScriptWidth, newSubScriptY,
                newSubScriptX, newSubScriptY + newSubScriptHeight);

        int newSubScriptWidthHalf = vNewSubscriptHalf.getMeasuredWidth();
        int newSubScriptHeightHalf = vNewSubscriptHalf.getMeasuredHeight();
        // Same corner rule for the half-size badge, which onMeasure sizes to half the click
        // length.
        int newSubScriptXHalf = isRtl ? (iconLeft + newSubScriptWidthHalf) : iconRight;
        int newSubScriptYHalf = iconTop;
        vNewSubscriptHalf.layout(newSubScriptXHalf - newSubScriptWidthHalf, newSubScriptYHalf,
                newSubScriptXHalf, newSubScriptYHalf + newSubScriptHeightHalf);


        int newSubScriptWidthBottomRight = vNewSubscriptBottom_right.getMeasuredWidth();
        int newSubScriptHeightBottomRight = vNewSubscriptBottom_right.getMeasuredHeight();
        // Same horizontal mirroring, but this badge's bottom edge sits on the icon's bottom edge.
        int newSubScriptXBottomRight = isRtl ? (iconLeft + newSubScriptWidthBottomRight) : iconRight;
        int newSubScriptYBottomRight = iconBottom;
        vNewSubscriptBottom_right.layout(newSubScriptXBottomRight - newSubScriptWidthBottomRight, newSubScriptYBottomRight - newSubScriptHeightBottomRight,
                newSubScriptXBottomRight, newSubScriptYBottomRight);

        int progressWidth = vProgress.getMeasuredWidth();
        int progressHeight = vProgress.getMeasuredHeight();
        // Progress and pause overlays start at the icon's top-left and, being measured to the
        // click size, cover the icon exactly.
        vProgress.layout(iconLeft, iconTop, iconLeft + progressWidth, iconTop + progressHeight);

        int pauseWidth = vIconPause.getMeasuredWidth();
        int pauseHeight = vIconPause.getMeasuredHeight();
        vIconPause.layout(iconLeft, iconTop, iconLeft + pauseWidth, iconTop + pauseHeight);

        int subscriptWidth = vSubscript.getMeasuredWidth();
        int subscriptHeight = vSubscript.getMeasuredHeight();
        int subscriptRight, subscriptBottom;
        // END means the end side (right in LTR, left in RTL). Gravity.RIGHT alone lacks the
        // relative bit END carries, so it fails this test and gives the start side. With the
        // default END|BOTTOM in LTR the badge's bottom-right corner is the click area's
        // bottom-right corner.
        if (Gravity.END == (mSubscriptGravity & Gravity.END)) {
            subscriptRight = isRtl ? clickRect.left + subscriptWidth : clickRect.right;
        } else {
            subscriptRight = isRtl ? clickRect.right : clickRect.left + subscriptWidth;
        }

        if (Gravity.BOTTOM == (mSubscriptGravity & Gravity.BOTTOM)) {
            subscriptBottom = clickRect.bottom;
        } else {
            subscriptBottom = clickRect.top + subscriptHeight;
        }

        vSubscript.layout(subscriptRight - subscriptWidth, subscriptBottom - subscriptHeight,
                subscriptRight, subscriptBottom);

        // The title is centred horizontally and starts right at the icon's bottom; clTitle and
        // vTitle share the same rectangle.
        int titleL = (width - titleWidth) / 2;
        clTitle.layout(titleL, iconBottom, titleL + titleWidth, iconBottom + titleHeight);
        vTitle.layout(titleL, iconBottom, titleL + titleWidth, iconBottom + titleHeight);

        // Side is 16% of the width, capped at twice the icon's top offset: width 200 and iconTop
        // 28 give min(32, 56) = 32.
        int vLen = Math.min((int) (width * 0.16), iconTop * 2);
        vTopRight.measure(MeasureSpec.makeMeasureSpec(vLen, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(vLen, MeasureSpec.EXACTLY));
        int vTopRightWidth = vTopRight.getMeasuredWidth();
        int vTopRightHeight = vTopRight.getMeasuredHeight();
        // The badge is raised by 20% of its height and overhangs the icon's right edge by 30% of
        // its width, the same in both layout directions; with side 32 the offsets are 6 and 22, so
        // it spans iconRight - 22 to iconRight + 10.
        int vTopRightTopOffset = (int) (0.2f * vTopRightHeight);
        int vTopRightRightOffset = (int) (0.7f * vTopRightWidth);
        vTopRight.layout(iconRight - vTopRightRightOffset, iconTop - vTopRightTopOffset,
                iconRight + vTopRightWidth - vTopRightRightOffset, iconTop + vTopRightHeight - vTopRightTopOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cell's own size is settled first; every child size below comes from its height, not
        // its width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        // With height 200: click 112, hint 20, subscript 40, half badge 56 and bottom-right badge
        // 40 (from 40.32).
        int clickLen = (int) (height * 0.56f);
        //重要的：先测量子控件，然后才能获取measuredWidth
        vClick.measure(MeasureSpec.makeMeasureSpec(clickLen, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(clickLen, MeasureSpec.EXACTLY));
        // The icon, grid image, progress and pause views all get the click area's square size so
        // onLayout can stack them on the same rectangle.
        vIcon.measure(MeasureSpec.makeMeasureSpec(clickLen, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(clickLen, MeasureSpec.EXACTLY));
        iv_grid_view.measure(MeasureSpec.makeMeasureSpec(clickLen, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(clickLen, MeasureSpec.EXACTLY));

        vProgress.measure(MeasureSpec.makeMeasureSpec(clickLen, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(clickLen, MeasureSpec.EXACTLY));
        vIconPause.measure(MeasureSpec.makeMeasureSpec(clickLen, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(clickLen, MeasureSpec.EXACTLY));
        int hintLen = (int) (height * 0.1f);

        vHintPoint.measure(MeasureSpec.makeMeasureSpec(hintLen, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(hintLen, MeasureSpec.EXACTLY));

        int subscriptLen = (int) (height * 0.2f);

        vSubscript.measure(MeasureSpec.makeMeasureSpec(subscriptLen, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(subscriptLen, MeasureSpec.EXACTLY));

        int newSubscriptLenHalf = (int) (clickLen * 0.5f);

        vNewSubscriptHalf.measure(MeasureSpec.makeMeasureSpec(newSubscriptLenHalf, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newSubscriptLenHalf, MeasureSpec.EXACTLY));

        int newSubscriptLenBottomRight = (int) (clickLen * 0.36f);

        vNewSubscriptBottom_right.measure(MeasureSpec.makeMeasureSpec(newSubscriptLenBottomRight, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newSubscriptLenBottomRight, MeasureSpec.EXACTLY));

        //-----------显示标题---------------------
        int titleHeight = height - dip2px(10) - clickLen + 0 / 2;
        // The title takes the parent's width spec and exactly the height left below the click area
        // and its 10dp gap: height 200, click 112 and 10dp = 28 px give 60.
        clTitle.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
        vTitle.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
    }

    /**
     * onLayout reads the stored value; invalidate only redraws, so the badge moves at the next
     * layout pass.
     */
    protected void setSubscriptGravity(int gravity) {
        mSubscriptGravity = gravity;
        invalidate();
    }
}
