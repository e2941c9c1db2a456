/*
 * A home card that lays out the apps of a second virtual space in a paged palace grid, with a page
 * indicator, a notice dialog shown until confirmed, and a launch-mode picker. The constructor
 * wires the views, then runs refreshLaunchMode, initPager, initIndicator, initCard and
 * onThemeChanged in that order; the last three all use mPalaceGridHolder, which initPager sets.
 * The launch mode is read from and written to FloatUtils, and every pick or tap outside the popup
 * closes it through refreshLaunchMode. Layout and page changes flow from the holder to the
 * indicator, and indicator taps flow back to the holder.
 */
package net.fennora.carman.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.navi.ui.AppModule;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.Analytics;
import net.fennora.carman.common.base.SplitMirrorManager;
import net.fennora.carman.common.base.mirror.LayerStandardTitleView;
import net.fennora.carman.common.base.mirror.ActionClickListener;
import net.fennora.carman.common.httpapi.response.WhiteAndBlackAppListResponse;
import net.fennora.carman.common.view.PalaceGridIndicatorView;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.R;
import net.fennora.carman.mirror.PalaceGridItemVM2App;
import net.fennora.carman.mirror.PalaceGridItemVM2Beta;
import net.fennora.carman.mirror.vm.VM2AppApi;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.FloatUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.PalaceGridSizeUtil;
import net.fennora.carman.utils.ScreenUtils;
import net.fennora.carman.utils.SpUtil;
import net.fennora.custom.home.palace_grid.ExtraMarker;
import net.fennora.custom.home.palace_grid.OnPageChangeAdapter;
import net.fennora.custom.home.palace_grid.PalaceGridHolder;
import net.fennora.custom.home.palace_grid.PalaceGrid;
import net.fennora.custom.home.palace_grid.PalaceGridLayout;
import net.fennora.motofun.view.AbstractHomeCardView;

public class VM2PalaceGridView extends AbstractHomeCardView {

    public static final String TAG = "VM2PalaceGridView";
    /**
     * Preference key for whether the notice dialog still needs to appear.
     */
    private static final String DIALOG_SHOW = "DIALOG_SHOW";
    private final ImageView ivBg;
    private final LayerStandardTitleView vTextTitleView;
    private final ViewGroup vRoot;
    private final View ct_dialog;
    private final TextView enter_button;

    private PalaceGridHolder mPalaceGridHolder;


    private final View vLaunchMode;
    private final TextView tvLaunchMode;
    private final ImageView ivLaunchMode;
    private final View vPopBg;
    private final ViewGroup vPopRoot;
    private final View vLine;
    private final TextView tvModeFull;
    private final TextView tvModeFloat;


    /**
     * Package-private and null-checked at every use, so the view still works if the layout has no
     * indicator_view.
     */
    PalaceGridIndicatorView vIndicator;

    public VM2PalaceGridView(@NonNull Context context) {
        this(context, null);
    }

    public VM2PalaceGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public VM2PalaceGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_twin_space_palace_grid, this);

        vRoot = findViewById(R.id.cl_root);
        ivBg = findViewById(R.id.iv_bg);
        vTextTitleView = findViewById(R.id.title_view);
        vTextTitleView.setTitle(getResources().getString(net.fennora.carman.common.R.string.title_vm_home));
        vTextTitleView.setTitleGravity(Gravity.START);
        ct_dialog = findViewById(R.id.ct_dialog);
        OutlineProvider.clipRoundRect(findViewById(R.id.v_top), net.fennora.carman.theme.dark.R.dimen.r_2);
        enter_button = findViewById(R.id.enter_button);
        // The dialog appears only when the stored flag is true. A missing value defaults to true,
        // so it shows until confirmed.
        if (SpUtil.getBoolean(getContext(),DIALOG_SHOW,true)){
            ct_dialog.setVisibility(VISIBLE);
        }
        // Confirming hides the dialog and stores false, so later instances of this view skip it.
        enter_button.setOnClickListener(v -> {
            ct_dialog.setVisibility(GONE);
            SpUtil.put(getContext(),DIALOG_SHOW,false);
        });

        vTextTitleView.setActionVisible(false);
        vTextTitleView.setOnTitleActionClickListener(new ActionClickListener() {
            @Override
            public void onActionClick(View view) {

            }
        });

        vLaunchMode = findViewById(R.id.ll_launch_mode);
        // An 18 dp corner radius, converted to pixels and passed as a float.
        OutlineProvider.clipRoundRect(vLaunchMode, ScreenUtils.dp2px(getContext(), 18) * 1.0f);
        tvLaunchMode = findViewById(R.id.tv_launch_mode);
        ivLaunchMode = findViewById(R.id.iv_launch_mode);

        vPopBg = findViewById(R.id.view_pop_bg);
        vPopRoot = findViewById(R.id.ll_pop);
        OutlineProvider.clipRoundRect(vPopRoot, net.fennora.carman.theme.dark.R.dimen.r_3);
        vLine = findViewById(R.id.view_line);
        tvModeFull = findViewById(R.id.tv_mode_full);
        tvModeFloat = findViewById(R.id.tv_mode_float);


        // Opening the popup colours the two options in opposite ways. When
        // FloatUtils.isShowFloatKey() is true, full gets c_t1 and float gets c_t17; otherwise the
        // colours swap.
        vLaunchMode.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                vPopBg.setVisibility(View.VISIBLE);
                vPopRoot.setVisibility(View.VISIBLE);
                if (FloatUtils.isShowFloatKey()) {
                    tvModeFull.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t1));
                    tvModeFloat.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t17));
                } else {
                    tvModeFull.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t17));
                    tvModeFloat.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t1));
                }
            }
        });

        // Each option stores the flag first, so refreshLaunchMode then shows the new label and
        // closes the popup.
        tvModeFull.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                FloatUtils.setShowFloatKey(false);
                refreshLaunchMode();
            }

        });
        tvModeFloat.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                FloatUtils.setShowFloatKey(true);
                refreshLaunchMode();
            }
        });

        // Tapping the dimmed background only closes the popup; the mode stays as it was.
        vPopBg.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                refreshLaunchMode();
            }
        });

        // Runs before initPager because it touches only the launch-mode views, which are already
        // bound.
        refreshLaunchMode();

        initPager();
        initIndicator();
        //添加卡片
        initCard();

        onThemeChanged();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void onThemeChanged() {
        ivBg.setImageDrawable(getContext().getDrawable(net.fennora.carman.theme.dark.R.drawable.theme_ivi_virhome_img_launcher_bg));
        if (vIndicator != null) {
            vIndicator.onThemeChanged(true);
        }
        vLaunchMode.setBackgroundColor(getResources().getColor(net.fennora.carman.theme.dark.R.color.c_b3));
        tvLaunchMode.setTextColor(getResources().getColor(net.fennora.carman.theme.dark.R.color.c_t1));
        ivLaunchMode.setImageDrawable(getContext().getDrawable(net.fennora.carman.theme.dark.R.drawable.theme_ivi_virhome_ic_into));

        vPopRoot.setBackgroundColor(getResources().getColor(net.fennora.carman.theme.dark.R.color.c_popup_bg));
        vLine.setBackgroundColor(ContextCompat.getColor(getContext(), net.fennora.carman.theme.dark.R.color.C_Card_Line));
        if (FloatUtils.isShowFloatKey()) {
            tvModeFull.setTextColor(ContextCompat.getColor(getContext(), net.fennora.carman.theme.dark.R.color.c_t1));
            tvModeFloat.setTextColor(ContextCompat.getColor(getContext(), net.fennora.carman.theme.dark.R.color.c_t17));
        } else {
            tvModeFull.setTextColor(ContextCompat.getColor(getContext(), net.fennora.carman.theme.dark.R.color.c_t17));
            tvModeFloat.setTextColor(ContextCompat.getColor(getContext(), net.fennora.carman.theme.dark.R.color.c_t1));
        }
        // Tell every grid item that the theme has changed
        Message message = Message.obtain(null, 10960);
        // Needs mPalaceGridHolder to be set, which is why the constructor calls this after
        // initPager.
        mPalaceGridHolder.sendMessage2AllItem(message);
    }


    private void initIndicator(){
        vIndicator = findViewById(R.id.indicator_view);
        if (vIndicator != null) {
            // Choosing a dot on the indicator moves the grid to that page.
            vIndicator.setOnSelectedIndexChanged(index -> mPalaceGridHolder.setCurrentItem(index));
        }
    }

    private void initPager() {

        PalaceGridLayout viewPager = findViewById(R.id.view_pager);
        mPalaceGridHolder = viewPager.getHolder();
        // Every grid item gets the width and height of the rectangle from PalaceGridSizeUtil.
        Rect size = PalaceGridSizeUtil.getPalaceGridSize(getContext());
        mPalaceGridHolder.setItemSize(size.width(), size.height());
        mPalaceGridHolder.setHorizontalMinPageOffset(0.01f);
        mPalaceGridHolder.setOnLayoutChangedListener((pageCount, currentItem) -> {
            L.d(TAG, "onLayoutChanged() pageCount:"+ pageCount +" currentItem:"+ currentItem);
            if (vIndicator != null) {
                // Posting defers the rebuild to the indicator's message queue, using the page
                // count and current item the holder reported.
                vIndicator.post(() -> vIndicator.createIndicators(pageCount, currentItem));
            }
        });
        mPalaceGridHolder.setOnPageChangeListener(new OnPageChangeAdapter() {
            @Override
            public void onPageSelected(int position) {
                L.d(TAG, "onPageSelected() position:"+ position);
                if (vIndicator != null) {
                    // Because of the 50 ms delay, an indicator rebuild posted with no delay at
                    // about the same moment runs first, so this selection is applied on top of it.
                    vIndicator.postDelayed(() -> vIndicator.onPageSelected(position), 50);
                }
            }
        });
    }

    private String getTitle(int titleID) {
        return getContext().getString(titleID);
    }

    @Override
    public void topClick() {

    }

    @Override
    public void bottomLeftClick() {

    }

    @Override
    public void bottomRightClick() {

    }

    @Override
    public AppModule getIHomeType() {
        return null;
    }

    public void onDisplay() {
        // The display flag makes repeated onDisplay calls start the analytics page once, and
        // onHidden mirrors this. onResume and onPause report without checking the flag.
        if (!display) {
            display = true;
            L.d(TAG, "onDisplay()");
            Analytics.onPageStart(TAG);
        }
    }

    public void onHidden() {
        if (display) {
            display = false;
            L.d(TAG, "onHidden()");
            Analytics.onPageEnd(TAG);
        }
    }

    /**
     * False means hidden; it starts that way, so the first onDisplay call reports.
     */
    private boolean display = false;
    public void onResume() {
        L.d(TAG, "onResume()");
        Analytics.onPageStart(TAG);
    }

    public void onPause() {
        L.d(TAG, "onPause()");
        Analytics.onPageEnd(TAG);
    }

    public void onDestroy() {
        L.d(TAG, "onDestroy()");
        // Clears all three holder listeners before release, so the holder drops its references
        // back to this view.
        mPalaceGridHolder.setOnPageChangeListener(null);
        mPalaceGridHolder.setOnLayoutChangedListener(null);
        mPalaceGridHolder.setOnLayerActionListener(null);
        mPalaceGridHolder.release();
    }

    /**
     * Split mirroring affects whether the launch-mode button shows, so starting and stopping it
     * both re-evaluate the button.
     */
    public void onSplitMirrorStart() {
        refreshLaunchMode();
    }

    public void onSplitMirrorStop() {
        refreshLaunchMode();
    }

    /**
     * Sets the label from the float flag and shows the button only when the car config supports
     * car mode and no split mirror is running. It always closes the popup: the background goes
     * GONE and the list goes INVISIBLE.
     */
    private void refreshLaunchMode() {
        tvLaunchMode.setText(FloatUtils.isShowFloatKey() ? net.fennora.carman.common.R.string.launch_mode_float : net.fennora.carman.common.R.string.launch_mode_full);
        boolean isSupportCarMode = PxcManager.getInstance(getContext()).getCarConfig().isSupportCarMode();
        boolean isMirroring = SplitMirrorManager.getInstance().isMirroring();
        if (isSupportCarMode && !isMirroring) {
            vLaunchMode.setVisibility(View.VISIBLE);
        } else {
            vLaunchMode.setVisibility(View.GONE);
        }
        vPopBg.setVisibility(View.GONE);
        vPopRoot.setVisibility(View.INVISIBLE);
    }


    public void initCard() {
        List<PalaceGrid> palaceGridItems = new ArrayList<>();
        //已启用的APP动态接口
        for (WhiteAndBlackAppListResponse.AppListBean appListBean : VM2AppApi.INSTANCE.getAddedAppList()) {
            String title = appListBean.getAppName();
            // The identifier is the package name plus "-vm2", e.g. package a.b becomes "a.b-vm2".
            String identifier = appListBean.getPackageName() + "-vm2";
            PalaceGrid item = new PalaceGrid(identifier, title, PalaceGridItemVM2App.class);
            // The whole AppListBean is attached to the item, not only its name and package.
            item.setObject(appListBean);
            palaceGridItems.add(item);
        }
        // The "more" tile depends on the full app list, not the added list, so it appears even
        // when no app has been added yet, as long as any app is available.
        if (!VM2AppApi.INSTANCE.getAppList().isEmpty()) {
                final PalaceGrid more = new PalaceGrid("vm2_beta",
                        getContext().getString(net.fennora.carman.common.R.string.phone_app_manager_title_more_app),
                        net.fennora.carman.theme.dark.R.drawable.theme_ivi_home_ic_add, PalaceGridItemVM2Beta.class);
                palaceGridItems.add(more);
        }

        // Calls release() before adding the list on every run, including the first one from the
        // constructor.
        mPalaceGridHolder.release();
        mPalaceGridHolder.addPalaceGridList(palaceGridItems);
    }
    public int getPageSize() {
        return mPalaceGridHolder.getPageCount();
    }

    public void setOnPalaceGridClickListener(ExtraMarker listener) {
        mPalaceGridHolder.setOnPalaceGridClickListener(listener);
    }

    public int getCurrentItem() {
        return mPalaceGridHolder.getCurrentItem();
    }

}
