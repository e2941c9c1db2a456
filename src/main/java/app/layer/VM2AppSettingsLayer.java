/*
 * Shows the per-app settings page for a VM2 app. The user picks a display aspect ratio and a DPI
 * scale, sees both in a preview, and can kill the app, clear its data, add or remove it, or save.
 * setPackageName must be called before onCreate, because onCreate uses the package name to look up
 * the app name, register the resolution callback and query the stored values. The package-visible
 * fields and views are shared with ResolutionDpiCallback and ViewClickListener, which write them
 * on the main thread; each change goes through applyResolution and updateResolutionSelection.
 */
package app.layer;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import java.util.List;

import dao.AppInfoDao;
import net.fennora.carman.common.base.SplitMirrorManager;
import net.fennora.carman.common.base.MirrorMapPage;
import net.fennora.carman.common.base.mirror.LayerStandardTitleView;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.BaseLayer;
import net.fennora.carman.common.httpapi.response.WhiteAndBlackAppListResponse;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.mirror.VM2MirrorControlLayout;
import net.fennora.carman.mirror.vm.VM2AppApi;
import net.fennora.carman.mirror.vm.Vm2DpiResolutionManager;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.FloatUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.ScreenUtils;
import net.fennora.carman.view.Vm2ProImageView;
import net.fennora.custom.home.palace_grid.PalaceGrid;

public class VM2AppSettingsLayer extends MirrorMapPage {
    private ConstraintLayout rootLayout;
    private ConstraintLayout bottomLayout;
    private ConstraintLayout topLayout;
    private ConstraintLayout proLayout;
    private ConstraintLayout dpiLayout;
    private ConstraintLayout addSpaceLayout;
    private ImageView proImage;
    private View lineView;
    /**
     * Square preview whose side is 35 dp times dpiRatio; both the seek bar listener and
     * ResolutionDpiCallback resize it.
     */
    Vm2ProImageView proView;
    private TextView appNameText;
    private LayerStandardTitleView titleView;
    private TextView disSettingText;
    private TextView descText;
    private TextView killAppText;
    private TextView clearDataText;
    /**
     * Ratio options; updateScreenOptions hides any the measured root cannot fit, and the query
     * callback swaps a hidden ratio for full screen.
     */
    TextView fullScreenText;
    TextView screen21Text;
    TextView screen169Text;
    TextView screen43Text;
    TextView screen34Text;
    private TextView minText;
    TextView sampleText;
    private TextView maxText;
    RangeSeekBar rangeSeekBar;
    /**
     * Set through setPackageName before onCreate; if it is left null, the app name lookup matches
     * nothing.
     */
    String packageName;
    /**
     * Stays 0 until the query result or the first seek bar change arrives; the range listener
     * treats 0 as "no value yet".
     */
    float dpiRatio;
    /**
     * Null until the query returns or an option is clicked; it must be non-null when
     * applyResolution's runnable runs, because a switch on a null enum throws.
     */
    Vm2DpiResolutionManager.ResolutionType resolutionType;
    /**
     * Root size in pixels, captured after the first layout; both values are 0 before that.
     */
    private int fullScreenWidth = 0;
    private int fullScreenHeight = 0;
    /**
     * Optional; closeLayer uses it only when no Vm2BetaAppLayer is open.
     */
    private VM2MirrorControlLayout.MirrorControlListener actionListener;
    TextView addDataButton;
    TextView saveButton;


    @Override
    public String TAG() {
        return "VM2AppSettingsLayer";
    }

    /**
     * Portrait layout whenever the device is not in landscape. In landscape the wide layout is
     * used, unless split mirroring is active and the split width is under 472 dp; a 400 dp split
     * therefore gets the portrait layout.
     */
    @Override
    public int getLayoutId() {
        if (!OrientationManager.get().isLand(getContext())) {
            return net.fennora.carman.ec.R.layout.layer_vm2_app_settings_prot;
        }
        if (SplitMirrorManager.getInstance().isMirroring()) {
            if (FloatUtils.splitMirrorWidth >= ScreenUtils.dp2px(getContext(), 472)) {
                return net.fennora.carman.ec.R.layout.layer_vm2_app_settings;
            } else {
                return net.fennora.carman.ec.R.layout.layer_vm2_app_settings_prot;
            }
        } else {
            return net.fennora.carman.ec.R.layout.layer_vm2_app_settings;
        }

    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);

        rootLayout = view.findViewById(net.fennora.carman.ec.R.id.ct_root);
        bottomLayout = view.findViewById(net.fennora.carman.ec.R.id.ct_bottom);
        topLayout = view.findViewById(net.fennora.carman.ec.R.id.ct_top);


        addSpaceLayout = view.findViewById(net.fennora.carman.ec.R.id.ct_add_space);
        proImage = view.findViewById(net.fennora.carman.ec.R.id.im_pro);
        proLayout = view.findViewById(net.fennora.carman.ec.R.id.ct_pro);
        rangeSeekBar = view.findViewById(net.fennora.carman.ec.R.id.sb_progress);
        proView = view.findViewById(net.fennora.carman.ec.R.id.vm_pro);
        sampleText = view.findViewById(net.fennora.carman.ec.R.id.tv_text);
        dpiLayout = view.findViewById(net.fennora.carman.ec.R.id.ct_dpi);
        minText = view.findViewById(net.fennora.carman.ec.R.id.tv_min);
        maxText = view.findViewById(net.fennora.carman.ec.R.id.tv_max);
        lineView = view.findViewById(net.fennora.carman.ec.R.id.v_line);
        titleView = view.findViewById(net.fennora.carman.ec.R.id.lt_title);
        disSettingText = view.findViewById(net.fennora.carman.ec.R.id.tv_dis_setting);
        titleView.setTitle(getContext().getString(net.fennora.carman.common.R.string.vm_settings_app));
        titleView.setTitleGravity(Gravity.START);
        appNameText = view.findViewById(net.fennora.carman.ec.R.id.tv_app_name);
        killAppText = view.findViewById(net.fennora.carman.ec.R.id.tv_kill_app);
        clearDataText = view.findViewById(net.fennora.carman.ec.R.id.tv_clear_data);
        fullScreenText = view.findViewById(net.fennora.carman.ec.R.id.tv_full_screen);
        screen21Text = view.findViewById(net.fennora.carman.ec.R.id.tv_2_1_screen);
        descText = view.findViewById(net.fennora.carman.ec.R.id.tv_desc);
        // The description is always hidden here and is only recolored later by applyTheme.
        descText.setVisibility(View.GONE);
        screen169Text = view.findViewById(net.fennora.carman.ec.R.id.tv_16_9_screen);
        screen43Text = view.findViewById(net.fennora.carman.ec.R.id.tv_4_3_screen);
        screen34Text = view.findViewById(net.fennora.carman.ec.R.id.tv_3_4_screen);
        addDataButton = view.findViewById(net.fennora.carman.ec.R.id.tv_add_data);
        // Corner clipping uses the same r_3 radius for every card here and for the option views
        // further down.
        OutlineProvider.clipRoundRect(bottomLayout, getResources().getDimension(R.dimen.r_3));
        OutlineProvider.clipRoundRect(topLayout, getResources().getDimension(R.dimen.r_3));

        OutlineProvider.clipRoundRect(proLayout, getResources().getDimension(R.dimen.r_3));
        OutlineProvider.clipRoundRect(addSpaceLayout, getResources().getDimension(R.dimen.r_3));
        saveButton = view.findViewById(net.fennora.carman.ec.R.id.tv_save);
        // Every option and button shares the one throttled listener, which dispatches by view id.
        fullScreenText.setOnClickListener(clickListener);
        screen21Text.setOnClickListener(clickListener);
        screen169Text.setOnClickListener(clickListener);
        screen43Text.setOnClickListener(clickListener);
        screen34Text.setOnClickListener(clickListener);
        addDataButton.setOnClickListener(clickListener);
        killAppText.setOnClickListener(clickListener);
        clearDataText.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        // Posted so that the root has been measured. Options that do not fit are filtered first;
        // if none of the four ratios survives, the preview area and its divider are hidden,
        // leaving only full screen.
        rootLayout.post(() -> {
            fullScreenWidth = rootLayout.getMeasuredWidth();
            fullScreenHeight = rootLayout.getMeasuredHeight();
            updateScreenOptions();
            if (!hasVisibleResolution()) {
                proImage.setVisibility(View.GONE);
                proLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }
        });

        // Scans every app with no early exit, so if several entries share the package the last
        // name wins; with no match the name stays unset.
        List<WhiteAndBlackAppListResponse.AppListBean> appList = VM2AppApi.INSTANCE.getAppList();
        for (WhiteAndBlackAppListResponse.AppListBean appInfo : appList) {
            if (appInfo.getPackageName().equals(packageName)) {
                appNameText.setText(appInfo.getAppName());
            }
        }

        // The callback is registered before the query so the result reaches ResolutionDpiCallback;
        // onDestroy clears it again.
        Vm2DpiResolutionManager.getInstance().setCallback(resolutionListener);
        Vm2DpiResolutionManager.getInstance().queryResolutionAndDpi(packageName);

        // Base sizes at a ratio of 1; the listener multiplies both by the slider value.
        int baseSize = ScreenUtils.dp2px(getContext(), 35);

        float baseTextSize = getResources().getDimensionPixelSize(R.dimen.t_6);

        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
                L.d(TAG(), "onRangeChanged: " + leftValue + ", isFromUser: " + isFromUser);
                // A dpiRatio of 0 means no value yet, so the first change adopts the slider value
                // and still resizes. After that, an unchanged value returns early, so a callback
                // that changes nothing never enables saving.
                if (dpiRatio == 0.0f) {
                    dpiRatio = leftValue;
                } else {
                    if (dpiRatio == leftValue) {
                        return;
                    }
                }

                // Example: a 35 px base at 0.8 gives a 28 px square, and the text becomes 0.8
                // times its base size.
                int size = (int) (baseSize * leftValue);
                sampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * leftValue);
                proView.setSize(size, size);
                dpiRatio = leftValue;
                // Any real change to the value makes the settings savable.
                saveButton.setEnabled(true);
            }

            @Override
            public void a(RangeSeekBar rangeSeekBar, boolean b) {

            }

            @Override
            public void c(RangeSeekBar rangeSeekBar, boolean b) {

            }

        });


        OutlineProvider.clipRoundRect(fullScreenText, getResources().getDimension(R.dimen.r_3));
        OutlineProvider.clipRoundRect(screen21Text, getResources().getDimension(R.dimen.r_3));
        OutlineProvider.clipRoundRect(screen169Text, getResources().getDimension(R.dimen.r_3));
        OutlineProvider.clipRoundRect(screen43Text, getResources().getDimension(R.dimen.r_3));
        OutlineProvider.clipRoundRect(screen34Text, getResources().getDimension(R.dimen.r_3));
        // resolutionType is not yet set by the query at this point, so the highlight refresh
        // inside applyTheme leaves every option unselected.
        applyTheme();

        // The label shows whether the home grid already holds this app's entry.
        addDataButton.setText(isAppAdded() ? net.fennora.carman.common.R.string.vm2_setting_remove : net.fennora.carman.common.R.string.vm2_setting_add);
    }

    /**
     * Created when the layer is constructed, so onCreate registers this same instance and
     * onDestroy can clear it.
     */
    private final Vm2DpiResolutionManager.ResolutionCallback resolutionListener = new ResolutionDpiCallback(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the shared manager stops calling back into this destroyed layer.
        Vm2DpiResolutionManager.getInstance().setCallback(null);
    }

    private final ThrottledClickListener clickListener = new ViewClickListener(this);

    /**
     * Stores the type, then draws a solid preview bitmap in a post on proImage so the image is
     * laid out first. The runnable reads the field, not the argument, so a later call made before
     * it runs wins. Each ratio keeps the image height and computes the width with integer
     * division: a 300 px high image gives 533 px for 16:9, 225 for 3:4, 400 for 4:3 and 600 for
     * 2:1. Full screen uses the image's own size, and createBitmap rejects a size of 0.
     */
    final void applyResolution(Vm2DpiResolutionManager.ResolutionType type) {
        resolutionType = type;
        proImage.post(new Runnable() {
            @Override
            public void run() {
                int width = proImage.getWidth();
                int height = proImage.getHeight();
                switch (resolutionType) {
                    case RESOLUTION_TYPE_16X9:
                        Bitmap bitmap9 = Bitmap.createBitmap(height * 16 / 9, height, Bitmap.Config.ARGB_8888);
                        bitmap9.eraseColor(getContext().getColor(R.color.c_b2_d));
                        proImage.setImageBitmap(bitmap9);
                        break;
                    case RESOLUTION_TYPE_FULL_SCREEN:

                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(getContext().getColor(R.color.c_b2_d));
                        proImage.setImageBitmap(bitmap);
                        break;
                    case RESOLUTION_TYPE_3X4:
                        Bitmap bitmap34 = Bitmap.createBitmap(height * 3 / 4, height, Bitmap.Config.ARGB_8888);
                        bitmap34.eraseColor(getContext().getColor(R.color.c_b2_d));
                        proImage.setImageBitmap(bitmap34);


                        break;

                    case RESOLUTION_TYPE_4X3:
                        Bitmap bitmap43 = Bitmap.createBitmap(height * 4 / 3, height, Bitmap.Config.ARGB_8888);
                        bitmap43.eraseColor(getContext().getColor(R.color.c_b2_d));
                        proImage.setImageBitmap(bitmap43);
                        break;
                    case RESOLUTION_TYPE_2X1:
                        Bitmap bitmap21 = Bitmap.createBitmap(height * 2, height, Bitmap.Config.ARGB_8888);
                        bitmap21.eraseColor(getContext().getColor(R.color.c_b2_d));
                        proImage.setImageBitmap(bitmap21);
                        break;


                }


            }
        });
    }

    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
    }

    /**
     * Recolors the views found in onCreate, so it must run after them. It also refreshes the ratio
     * highlight from the current resolutionType.
     */
    public void applyTheme() {
        proLayout.setBackgroundColor(getContext().getColor(R.color.c_b3));
        appNameText.setTextColor(getContext().getColor(R.color.c_t1));

        killAppText.setBackground(getContext().getDrawable(R.drawable.theme_safe_driver_sure_button));
        clearDataText.setBackground(getContext().getDrawable(R.drawable.theme_safe_driver_sure_button));
        disSettingText.setTextColor(getContext().getColor(R.color.c_t1));
        descText.setTextColor(getContext().getColor(R.color.c_t2));

        dpiLayout.setBackgroundColor(getContext().getColor(R.color.c_mini_bg));
        proImage.setBackgroundColor(getContext().getColor(R.color.c_mini_bg));


        updateResolutionSelection();

        minText.setTextColor(getContext().getColor(R.color.c_t2));
        maxText.setTextColor(getContext().getColor(R.color.c_t2));
        proView.setColor(getContext().getColor(R.color.c_b2_d));
        rangeSeekBar.setProgressDefaultColor(getContext().getColor(R.color.c_search));
        rangeSeekBar.setProgressColor(getContext().getColor(R.color.c_search));
        rangeSeekBar.setStepsColor(getContext().getColor(R.color.c_search));
        rangeSeekBar.setTickMarkTextColor(getContext().getColor(R.color.c_t2));
    }


    /**
     * Selects exactly the option matching resolutionType and gives it the navy background. The
     * other options get background color 0, and a null type leaves all of them cleared.
     */
    final void updateResolutionSelection() {
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected},
                        new int[]{}},
                new int[]{R.color.c_t3,
                        R.color.c_t2
                });
        fullScreenText.setSelected(resolutionType == Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_FULL_SCREEN);
        screen34Text.setSelected(resolutionType == Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_3X4);
        screen43Text.setSelected(resolutionType == Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_4X3);
        screen169Text.setSelected(resolutionType == Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_16X9);
        screen21Text.setSelected(resolutionType == Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_2X1);
        fullScreenText.setBackgroundColor(fullScreenText.isSelected() ? getContext().getColor(R.color.c_navy) : 0);
        screen34Text.setBackgroundColor(screen34Text.isSelected() ? getContext().getColor(R.color.c_navy) : 0);
        screen43Text.setBackgroundColor(screen43Text.isSelected() ? getContext().getColor(R.color.c_navy) : 0);
        screen169Text.setBackgroundColor(screen169Text.isSelected() ? getContext().getColor(R.color.c_navy) : 0);
        screen21Text.setBackgroundColor(screen21Text.isSelected() ? getContext().getColor(R.color.c_navy) : 0);
    }


    /**
     * Removes an open Vm2BetaAppLayer from the router if there is one. Otherwise it falls back to
     * the listener's home action; with neither present it does nothing.
     */
    final void closeLayer() {
        BaseLayer baseLayer = LayerRouter.getInstance().findFragmentByTag("Vm2BetaAppLayer");
        if (baseLayer != null) {
            LayerRouter.getInstance().removeFragment(baseLayer);
            return;
        }
        if (actionListener == null) {
            return;
        }
        actionListener.onHomeClick2();
    }

    /**
     * Loads every home grid entry from the store on each call and scans them for the key package
     * name plus "-vm2", for example "com.example.app-vm2".
     */
    final boolean isAppAdded() {
        AppInfoDao appInfoDao = AppInfoDao.getInstance(getContext());
        List<PalaceGrid> floatingMenuItems = appInfoDao.getAllApps();
        for (PalaceGrid item : floatingMenuItems) {
            String key = item.key;
            if (key.equals(packageName + "-vm2")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides each ratio wider than the measured root, and hides all four when the mirror ratio is
     * at most 1. A 1000 by 500 root keeps 2:1 (needs 1000), 16:9 (888.9), 4:3 (666.7) and 3:4
     * (375). Options are only ever hidden here, never shown again.
     */
    private void updateScreenOptions() {
        L.d(TAG(), "mFullScreenDisplayViewWidth:" + fullScreenWidth + "    mFullScreenDisplayViewHeight:" + fullScreenHeight);
        if (fullScreenWidth < fullScreenHeight * 2 || OrientationManager.get().getMirrorRatio() <= 1) {
            screen21Text.setVisibility(View.GONE);
        }
        if (fullScreenWidth < fullScreenHeight * 16 / 9.0f || OrientationManager.get().getMirrorRatio() <= 1) {
            screen169Text.setVisibility(View.GONE);
        }
        if (fullScreenWidth < fullScreenHeight * 4 / 3.0f || OrientationManager.get().getMirrorRatio() <= 1) {
            screen43Text.setVisibility(View.GONE);
        }
        if (fullScreenWidth < fullScreenHeight * 3 / 4.0f || OrientationManager.get().getMirrorRatio() <= 1) {
            screen34Text.setVisibility(View.GONE);
        }
    }

    /**
     * Full screen is not counted, so false means that only the full-screen option remains.
     */
    private boolean hasVisibleResolution() {
        return screen34Text.getVisibility() == View.VISIBLE || screen43Text.getVisibility() == View.VISIBLE || screen169Text.getVisibility() == View.VISIBLE || screen21Text.getVisibility() == View.VISIBLE;
    }

    public void setActionListener(VM2MirrorControlLayout.MirrorControlListener actionListener) {
        this.actionListener = actionListener;
        L.d("VM2AppSettingsLayer", "setOnActionListener: " + actionListener);
    }

    /**
     * Must be called before onCreate, which reads this value right away.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
