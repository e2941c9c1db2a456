/*
 * Shows a permission-check card with a RecyclerView list of AppPermission entries, an illustration
 * image, description texts and indicator dots for the entry that is currently selected. The
 * constructor inflates a landscape or portrait layout, applies the current theme and registers for
 * theme changes. The view stays INVISIBLE until GlobalLayoutListener sees the first layout, caps
 * the card size through setDisplay, selects entry 0 and reveals it. setResources must supply the
 * entries before setCurrentDisplayImg can select one, and selecting an entry refreshes the image
 * and texts through updateFrontDisplayTips. PageHandler steps currentIndicatorIndex on message 1,
 * and onViewDestroy has to be called to undo the theme registration.
 */
package net.fennora.carman.permission;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.base.MirrorPosition;
import net.fennora.carman.common.base.SplitMirrorManager;
import net.fennora.carman.ec.R;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.theme.OnThemeChangedListener;
import net.fennora.carman.theme.Theme;
import net.fennora.carman.theme.ThemeManager;
import net.fennora.carman.utils.AppInfoUtil;
import net.fennora.carman.utils.DimenUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.PermissionRequestManager;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.WeakReferenceHandler;

@SuppressWarnings("all")
public class CheckPermissionView extends ConstraintLayout implements ViewSwitcher.ViewFactory, MirrorPermissionCallback, OnThemeChangedListener {

    private static final String TAG = "CheckPermissionView";
    /**
     * Holds this view only weakly, so delayed message 1 (the 4.5 s sub-item rotation) cannot keep
     * a detached view alive; handleMessage ignores messages once the view is gone.
     */
    private final PageHandler handler = new PageHandler(this);

    private TextView mImageDesc;
    private TextView mImageSubDesc;
    private TextView tvExplain;
    private ImageView ivExplain;
    private View vLeftBg;
    private ImageView imageSwicher;
    private   RecyclerView  mRecyclerView;//RecyclerView视图
    private  CheckPermissionAdapter mAdapter;//适配器
    /**
     * Final and filled in place by setResources; onViewRemoved clears it, after which
     * setCurrentDisplayImg returns early until new entries arrive.
     */
    private final ArrayList<AppPermission> permissions = new ArrayList<>();
    private AppPermission checkingPermission;//当前轮播图片对应的权限
    ConstraintLayout mRoot;
    /**
     * Sub-permissions of checkingPermission; a size of two or more starts the timed rotation, and
     * null skips indicator and text updates in setCurrentDisplayImg.
     */
    private List<Object> imageTextPairs;
    private Context mContext;
    /**
     * Index into imageTextPairs, reset to 0 on every selection and wrapped back to 0 by
     * PageHandler after the last item.
     */
    private int currentIndicatorIndex;
    private LinearLayout mIndicatorLinearLayout;
    private DisplayMetrics mMetrics;
    private ConstraintLayout cslContainer;

    public CheckPermissionView(Context context) {
        this(context, null);
    }

    public CheckPermissionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first, because initDisplay uses mRoot and onThemeChanged recolors the
     * views it looks up.
     */
    public CheckPermissionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        initDisplay();
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
        ThemeManager.get().addThemeChangeListener(getContext(), this);
    }

    private void initDisplay() {
        // INVISIBLE rather than GONE keeps the view in layout passes, so getWidth and getHeight
        // are real when setDisplay runs from the listener.
        setVisibility(INVISIBLE);
        mRoot.getViewTreeObserver()
                .addOnGlobalLayoutListener(new GlobalLayoutListener(this));
    }

    boolean isFistCreate = true;

    /**
     * Caps mRoot at a fixed card size when the screen is large enough; otherwise the size copied
     * from the existing params stays. Landscape example in dp: a width of 1000 gives (1000 - 60) *
     * 0.85 = 799 > 600, so the width becomes 600, and a height of 480 gives 408 > 360, so the
     * height becomes 360. Portrait caps the width at 520 once it exceeds 520 + 80 and the height
     * at 400 once height * 0.85 exceeds 400.
     */
    final void setDisplay() {
        CarConnection carConnection = PxcManager.getInstance(getContext()).getCarConnector();
        ConstraintLayout.LayoutParams params = new LayoutParams((ConstraintLayout.LayoutParams) mRoot.getLayoutParams());
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        if (OrientationManager.get().isLand(getContext())) {
            if ((getWidth() - DimenUtil.dp2Pixel(getContext(), 60)) * 0.85f > DimenUtil.dp2Pixel(getContext(), 600)) {
                L.d(TAG, "change width layout");
                params.width = (int) DimenUtil.dp2Pixel(this.getContext(), 600);
            }
            if (getHeight() * 0.85f > DimenUtil.dp2Pixel(getContext(), 360)) {
                L.d(TAG, "change height layout");
                params.height = (int) DimenUtil.dp2Pixel(this.getContext(), 360);
            }
        } else {
            // 520X400
            if (getWidth() > DimenUtil.dp2Pixel(getContext(), 520) + DimenUtil.dp2Pixel(getContext(), 80)) {
                L.d(TAG, "change width layout");
                params.width = (int) DimenUtil.dp2Pixel(this.getContext(), 520);
            }
            if (getHeight() * 0.85f > DimenUtil.dp2Pixel(getContext(), 400)) {
                L.d(TAG, "change height layout");
                params.height = (int) DimenUtil.dp2Pixel(this.getContext(), 400);
            }
        }
        mRoot.setLayoutParams(params);
        boolean showSideBar = false;
        // The sidebar counts only in landscape, and only when the car connection reports it as not
        // disabled, not hidden and supported.
        if (!carConnection.isSideBarDisabled() && OrientationManager.get().isLand(getContext())) {
            if (!carConnection.isSideBarHidden() && !carConnection.isSideBarUnsupported()) {
                showSideBar = true;
            }
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cslContainer.getLayoutParams();
        // Extra start offset of MirrorPermissionLayer.counter applies only while split mirroring
        // is on and placed at START; in every other case it is 0.
        int widthOffset = SplitMirrorManager.getInstance().isMirroring() &&
                SplitMirrorManager.getInstance().getSplitMirrorPosition() == MirrorPosition.START ? MirrorPermissionLayer.counter : 0;
        if (showSideBar) {
            // With the sidebar, the margin goes on the start side when
            // MirrorPermissionLayer.enabled, on the end side when not mirroring, and is left
            // untouched otherwise; the opposite side's margin is never reset here.
            if (MirrorPermissionLayer.enabled) {
                layoutParams.setMarginStart(DimenUtil.getDimensionPixelSize(getContext(), net.fennora.carman.theme.dark.R.dimen.L_d) + widthOffset);
            } else if (!SplitMirrorManager.getInstance().isMirroring()) {
                layoutParams.setMarginEnd(DimenUtil.getDimensionPixelSize(getContext(), net.fennora.carman.theme.dark.R.dimen.L_d) + widthOffset);
            }
        } else {
            layoutParams.setMarginStart(widthOffset);
        }
        L.d(TAG, "params = " + layoutParams + ", showSideBar = " + showSideBar);
    }

    /**
     * Refreshes the texts and image first, then restyles the dots: the current one becomes a 10x6
     * dp check dot and the rest 6x6 dp normal dots. A single dot is left as it is, and each child
     * must hold an img_dot ImageView with LinearLayout params.
     */
    private void updateIndicatorAndDesc() {
        updateFrontDisplayTips();
        int childCount = mIndicatorLinearLayout.getChildCount();
        if (childCount > 1) {
            for (int j = 0; j < childCount; j++) {
                if (j == currentIndicatorIndex) {/*用来标记当前的页数*/
                    ImageView mImageView = (ImageView) mIndicatorLinearLayout.getChildAt(j).findViewById(R.id.img_dot);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                    layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mMetrics);
                    layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mMetrics);
                    mImageView.setBackgroundResource(R.drawable.theme_dot_check);
                    mImageView.setLayoutParams(layoutParams);
                } else {
                    ImageView mImageView = (ImageView) mIndicatorLinearLayout.getChildAt(j).findViewById(R.id.img_dot);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                    layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mMetrics);
                    layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mMetrics);
                    mImageView.setBackgroundResource(R.drawable.theme_dot_normal);
                    mImageView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * 初始化View
     */
    public void initView() {
        mContext = getContext();
        mMetrics = mContext.getResources().getDisplayMetrics();
        // The layout is picked by orientation only once, at construction, so both layouts must
        // define every id looked up below.
        int resId = OrientationManager.get().isLand(getContext()) ? R.layout.mirror_checking_permission_land : R.layout.mirror_checking_permission_port;
        View root = LayoutInflater.from(mContext).inflate(resId, this);
        cslContainer = root.findViewById(R.id.csl_container);
        ivExplain = root.findViewById(R.id.iv_explain);
        mTitle = root.findViewById(R.id.tv_main);
        mRoot = root.findViewById(R.id.cl_root);
        mImageDesc = root.findViewById(R.id.tv_description);
        mImageSubDesc = root.findViewById(R.id.tv_sub_description);
        vLeftBg = root.findViewById(R.id.v_left_bg);
        tvExplain = root.findViewById(R.id.tv_explain);
        mRecyclerView = root.findViewById(R.id.rcv_permission);
        // Clips the card's corners using the theme's corner radius dimension.
        OutlineProvider.clipRoundRect((mRoot), net.fennora.carman.theme.dark.R.dimen.r_2);
        mIndicatorLinearLayout = root.findViewById(R.id.indicator_viewGroup);
        imageSwicher = root.findViewById(R.id.image_switcher);
    }

    private TextView mTitle;

    @Override
    public View makeView() {
        ImageView img = new ImageView(mContext);
        img.setBackgroundColor(Color.TRANSPARENT);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return img;
    }

    @Override
    public void setAgainRequest(boolean retry) {
    }

    @Override
    public void onSwitchPosition() {
        setDisplay();
    }

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        L.d(TAG, "onThemeChanged: " + theme);
        mTitle.setTextColor(theme.color(net.fennora.carman.theme.dark.R.color.c_t1));
        ivExplain.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_purview_ic_explain));
        mImageDesc.setTextColor(theme.color(net.fennora.carman.theme.dark.R.color.c_t1));
        mImageSubDesc.setTextColor(theme.color(net.fennora.carman.theme.dark.R.color.c_t1));
        mRoot.setBackgroundColor(theme.color(net.fennora.carman.theme.dark.R.color.c_popup_bg));
        vLeftBg.setBackgroundColor(theme.color(net.fennora.carman.theme.dark.R.color.c_permission_left));
        tvExplain.setTextColor(theme.color(net.fennora.carman.theme.dark.R.color.c_t8));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must be called by the owner, since the constructor's registration with ThemeManager is not
     * undone anywhere else.
     */
    public void onViewDestroy() {
        ThemeManager.get().removeThemeChangeListener(this);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        this.mAdapter = null;
        this.permissions.clear();
    }

    @Override
    public void setCurrentDisplayImg(int position) {
        if (mAdapter != null) {
            mAdapter.setHighlightPosition(position);
            mAdapter.notifyDataSetChanged();
        }
        L.d(TAG, "setCurrentDisplayImg " + position);
        handler.removeMessages(1);
        if (permissions.size() == 0) {
            return;
        }
        // Negative positions are clamped to 0, but there is no upper clamp: a position at or
        // beyond permissions.size() makes the get below throw.
        position = position < 0 ? 0 : position;
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Scrolls the chosen row to the top instantly; smooth scrolling is used only when no
        // layout manager is set yet.
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.smoothScrollToPosition(position);
        }
        checkingPermission = permissions.get(position);
        imageTextPairs = checkingPermission.getSubPermissions();
        currentIndicatorIndex = 0;

        // Image choice: the generic settings image while the app is not started; the entry's order
        // value for easy-connecting setting permissions and for permanently denied ones; otherwise
        // the priority value. Both values are used directly as drawable resource ids.
        if (!ActivityStackManager.getInstance().isAppStarted()) {
            imageSwicher.setImageResource(R.drawable.theme_ivi_common_img_setting);
        } else if (checkingPermission.isEasyConnectingSettingPermission()) {
            imageSwicher.setImageResource(checkingPermission.getOrder());
        } else if (checkingPermission.isRequestable()) {
            imageSwicher.setImageResource(checkingPermission.getPriority());
        } else if (SpUtil.getBoolean(mContext, checkingPermission.getDeniedForeverKey(), false)) {
            imageSwicher.setImageResource(checkingPermission.getOrder());
        } else {
            imageSwicher.setImageResource(checkingPermission.getPriority());
        }

        if (imageTextPairs != null) {
            if (imageTextPairs.size() > 0) {
                com.airbnb.lottie.h_2.a(imageTextPairs.get(0));
                throw null;
            }
            // Indicator and text refresh happen only for entries whose sub-permission list is not
            // null.
            updateIndicatorAndDesc();
            if (imageTextPairs.size() > 1) {
                /*4.5秒切换*/
                handler.sendEmptyMessageDelayed(1, 4500);
            }
        }
        mIndicatorLinearLayout.removeAllViews();
    }

    @Override
    public void setResources(ArrayList<AppPermission> permissions) {
        if (this.permissions.size() != 0) {
            this.permissions.clear();
        }
        this.permissions.addAll(permissions);
        L.d(TAG, " permissions size: " + this.permissions.size());
        mAdapter = new CheckPermissionAdapter(this.permissions);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Drives the timed rotation: each message 1 moves to the next sub-item of the current entry.
     */
    static class PageHandler extends WeakReferenceHandler<CheckPermissionView> {
        public PageHandler(CheckPermissionView instance) {
            super(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            CheckPermissionView instance = mWeakReferenceInstance.get();
            if (instance != null && msg.what == 1) {
                // Drops every pending message, so at most one rotation step is ever outstanding.
                this.removeCallbacksAndMessages(null);
                if (instance.imageTextPairs != null) {
                    // Wraps around: with three sub-items the index goes 0, 1, 2, 0.
                    if (instance.currentIndicatorIndex < (instance.imageTextPairs.size() - 1)) {
                        instance.currentIndicatorIndex++;
                    } else {
                        instance.currentIndicatorIndex = 0;
                    }
                    final int current = instance.currentIndicatorIndex;
                    Object obj = instance.imageTextPairs.get(instance.currentIndicatorIndex);
                    com.airbnb.lottie.h_2.a(obj);
                    L.d(TAG, "currentIndicatorIndex: " + current);
                    ImageView img = instance.imageSwicher;
                    throw null;
                }

            }
        }
    }

    @Override
    public void updateFrontDisplayTips() {
        boolean isAppStarted = ActivityStackManager.getInstance().isAppStarted();
        // Reads the stored boolean under the entry's denied-forever key, treated as false when it
        // is absent.
        boolean isDeniedForever = SpUtil.getBoolean(mContext, checkingPermission.getDeniedForeverKey(), false);
        // The real description is shown when the app is started or a permission request is in
        // progress; otherwise a hint naming this app is shown.
        if (isAppStarted || PermissionRequestManager.getManager().isRequestedState()) {
            if (checkingPermission != null) {/*显示权限描述*/
                // Easy-connecting setting permissions and permanently denied ones show the extra
                // info text; the rest show the plain description.
                if (checkingPermission.isEasyConnectingSettingPermission()) {
                    mImageDesc.setText(checkingPermission.getExtraInfo());
                } else if (isDeniedForever) {
                    mImageDesc.setText(checkingPermission.getExtraInfo());
                } else {
                    mImageDesc.setText(checkingPermission.getDescription());
                }
            } else {
                L.e(TAG, "updateFrontDisplayTips3 checkingPermission null");
            }
        } else {
            // Fills the app's own name into the localized open-app-and-go-to-settings template.
            mImageDesc.setText(String.format(Locale.getDefault(), mContext.getString(net.fennora.carman.common.R.string.please_open_app_and_go_setting), AppInfoUtil.getSelfAppName(mContext)));
        }
        String subDescription = checkingPermission.getSettingsAction();
        // The sub-description shows the settings action only when it is non-empty and the entry is
        // neither easy-connecting nor permanently denied.
        if (TextUtils.isEmpty(subDescription)) {
            mImageSubDesc.setVisibility(View.GONE);
        } else {
            if (checkingPermission.isEasyConnectingSettingPermission() || isDeniedForever) {
                mImageSubDesc.setVisibility(View.GONE);
            } else {
                mImageSubDesc.setText(subDescription);
                mImageSubDesc.setVisibility(View.VISIBLE);
            }
        }

        // Repeats the image choice made in setCurrentDisplayImg, with the same precedence, so the
        // image also matches when the texts are refreshed alone.
        if (!isAppStarted) {
            imageSwicher.setImageResource(R.drawable.theme_ivi_common_img_setting);
        } else if (checkingPermission.isEasyConnectingSettingPermission()) {
            imageSwicher.setImageResource(checkingPermission.getOrder());
        } else if (checkingPermission.isRequestable()) {
            imageSwicher.setImageResource(checkingPermission.getPriority());
        } else if (isDeniedForever) {
            imageSwicher.setImageResource(checkingPermission.getOrder());
        } else {
            imageSwicher.setImageResource(checkingPermission.getPriority());
        }

    }
}
