/*
 * Shows a popup listing the permissions the app still lacks, with a car-side permission dialog,
 * and closes once all are granted. setupPermissionList builds one item per permission group, drops
 * the ones already granted and hands the list to a PermissionAdapter. It also passes a callback
 * that, when everything is granted, shows a success toast, finishes and reports an end action.
 * onResume rechecks each item's grant state after a short delay and refreshes the list. The
 * fragment also finishes when the connection drops, the close button is tapped or the dialog is
 * dismissed.
 */
package net.fennora.carman;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.carman.adapter.PermissionAdapter;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseFragment;
import net.fennora.carman.common.base.BaseProjectableActivity;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorPermissionDialog;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.ec.R;
import net.fennora.carman.mirror.vm.Vm2StatusUploader;
import net.fennora.carman.permission.AppPermission;
import net.fennora.carman.permission.BatteryOptimizationPermission;
import net.fennora.carman.permission.OverlayPermission;
import net.fennora.carman.permission.PermissionEntityFactory;
import net.fennora.carman.permission.PostNotifyPermission;
import net.fennora.carman.utils.ActivityResultApi;
import net.fennora.carman.utils.AppInfoUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.TranslucentStatusUtil;
import net.fennora.carman.widge.CustomDividerItemDecoration;

import app.common.ScreenManager;
import analytics.ActionKey;

public class PermissionFragment extends BaseFragment {
    private static final String TAG = "PermissionActivity";

    private RecyclerView permissionList;
    private TextView startButton;
    private TextView titleView;
    private TextView contentView;
    private ImageView closeButton;
    /**
     * Holds PermissionAdapter.PermissionItem entries in a CopyOnWriteArrayList, so
     * removeGrantedItems can delete entries while it iterates.
     */
    private List permissionItems;
    private PermissionAdapter adapter;
    private MirrorPermissionDialog permissionDialog;

    /**
     * Guards the adapter callback so the toast, finish and end report run at most once, even if
     * the callback fires again after everything is granted.
     */
    private boolean waitingForGrant = true;

    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_permission, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG, "onDestroy: " + this);
        // Dismissing here also fires the dismiss listener set in onViewCreated, which calls
        // finish.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    public void onPXCConnectStateChange(boolean isConnected) {
        super.onPXCConnectStateChange(isConnected);
        // Losing the connection closes the screen; a reconnect leaves it unchanged.
        if (!isConnected) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d(TAG, "onResume()");
        // Runs on the main thread through the start button's handler, 500 ms after resume. The
        // adapter null check skips the refresh if the list was never built.
        startButton.postDelayed(()->{
            if (adapter != null) {
                for (PermissionAdapter.PermissionItem item : (List<PermissionAdapter.PermissionItem>) permissionItems) {
                    // Only the first AppPermission in an item's list sets its granted flag; every
                    // list built in setupPermissionList holds exactly one entry.
                    item.granted = ((AppPermission) item.permissions.get(0)).getGrantState() == AppPermission.PermissionState.STATE_GRANT;
                    L.d(TAG, "mIsGranted:" + item.granted);
                }
                // Rows are redrawn from the refreshed flags before the adapter's listener is
                // notified.
                adapter.notifyDataSetChanged();
                adapter.notifyListener();
            }
        }, 500);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d(TAG, "onCreate: " + savedInstanceState);
        Vm2StatusUploader.reportAction(ActionKey.VM2_PERMISSION_START);
        // A restored instance is finished instead of being shown again, but the rest of the setup
        // below still runs.
        if (savedInstanceState != null) {
            finish();
        }
        if (mActivity instanceof  BaseProjectableActivity) {
            ((BaseProjectableActivity) mActivity).I();
        }
        ScreenManager.lightScreen();
        titleView = rootView.findViewById(R.id.tv_title);
        contentView = rootView.findViewById(R.id.tv_cont_1);
        closeButton = rootView.findViewById(R.id.im_close);
        closeButton.setOnClickListener(v-> finish());
        ViewGroup permisssionRoot = rootView.findViewById(R.id.ct_root);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The popup background, text colours and images come from the dark theme resource package.
        drawable.setColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.P_Pop_Bg2));
        float dimension = getResources().getDimension(net.fennora.carman.theme.dark.R.dimen.t_s7);
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top corners are rounded.
        drawable.setCornerRadii(new float[]{dimension, dimension, dimension, dimension, 0, 0, 0, 0});
        permisssionRoot.setBackground(drawable);
        TranslucentStatusUtil.applyStatusBarPadding(rootView.findViewById(R.id.main));
        titleView.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.P_Text_main));
        contentView.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.P_Text_main));
        ImageView logoView = rootView.findViewById(R.id.iv_bg_logo);
        // The logo is clipped with the same t_s7 radius used for the container's top corners.
        OutlineProvider.clipRoundRect(logoView, getResources().getDimension(net.fennora.carman.theme.dark.R.dimen.t_s7));
        // An empty click listener makes the root clickable, so taps on it are consumed instead of
        // reaching views behind the popup.
        rootView.findViewById(R.id.main).setOnClickListener(v-> {});
        logoView.setImageDrawable(getContext().getDrawable(net.fennora.carman.theme.dark.R.drawable.theme_ivi_virphone_img_popbg));
        closeButton.setImageDrawable(getContext().getDrawable(net.fennora.carman.theme.dark.R.drawable.theme_ivi_virphone_ic_popclose));
        setupPermissionList(rootView);
        // createCarDialog may return null; the screen then shows without the dialog and closes
        // only through the buttons, a full grant or a disconnect.
        permissionDialog = MirrorLayerFactory.createCarDialog(MirrorPermissionDialog.class);
        if (permissionDialog != null) {
            permissionDialog.setTitle(net.fennora.carman.common.R.string.pxsj_permission);
            permissionDialog.setTitle2(String.format(getContext().getString(net.fennora.carman.common.R.string.pxsj_permisision_dialog_notify), AppInfoUtil.getSelfAppName(AppContext.getApplication())));
            // A touch outside cannot dismiss the dialog, and any dismissal finishes the fragment
            // through the listener below.
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
            permissionDialog.setOnDismissListener(dialog -> {
                finish();
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Keeps only the permissions that are still missing. Iterating a CopyOnWriteArrayList walks a
     * snapshot, so calling remove inside the loop does not throw ConcurrentModificationException.
     */
    private void removeGrantedItems() {
        for (PermissionAdapter.PermissionItem item: (List<PermissionAdapter.PermissionItem>)this.permissionItems) {
            if (((AppPermission) item.permissions.get(0)).getGrantState() == AppPermission.PermissionState.STATE_GRANT) {
                permissionItems.remove(item);
            }
        }
    }

    private void setupPermissionList(View view) {
        permissionList = view.findViewById(R.id.rc_permission_list);
        startButton = view.findViewById(R.id.tv_start);
        permissionItems = new CopyOnWriteArrayList();
        List<AppPermission> locationPermissions = new ArrayList<>();
        List<AppPermission> bgLocationPermissions = new ArrayList<>();
        List<AppPermission> overlayPermission = new ArrayList<>();
        List<AppPermission> notifyPermission = new ArrayList<>();
        List<AppPermission> cameraPermission = new ArrayList<>();
        List<AppPermission> audioPermission = new ArrayList<>();
        List<AppPermission> mettyPowerPermission = new ArrayList<>();
        List<AppPermission> phoneStatePermission = new ArrayList<>();
        // Each group list receives one entity built from the factory's type code. The casts on
        // some entries need the factory to return that subclass for that code, or a
        // ClassCastException follows.
        locationPermissions.add(PermissionEntityFactory.createEntityForType(getContext(), 6));
        bgLocationPermissions.add(PermissionEntityFactory.createEntityForType(getContext(), 8));
        overlayPermission.add((OverlayPermission) PermissionEntityFactory.createEntityForType(getContext(), 17));
        notifyPermission.add((PostNotifyPermission) PermissionEntityFactory.createEntityForType(getContext(), 18));
        cameraPermission.add(PermissionEntityFactory.createEntityForType(getContext(), 9));
        audioPermission.add(PermissionEntityFactory.createEntityForType(getContext(), 2));
        mettyPowerPermission.add((BatteryOptimizationPermission) PermissionEntityFactory.createEntityForType(getContext(), 24));
        phoneStatePermission.add(PermissionEntityFactory.createEntityForType(getContext(), 14));
        this.permissionItems.add(new PermissionAdapter.PermissionItem(net.fennora.carman.theme.dark.R.drawable.theme_ivi_virhome_purview_ic_position,
                getContext().getString(net.fennora.carman.common.R.string.pxsj_permission_location),
                getContext().getString(net.fennora.carman.common.R.string.pxsj_permission_location_notify), false, locationPermissions));
        this.permissionItems.add(new PermissionAdapter.PermissionItem(net.fennora.carman.theme.dark.R.drawable.theme_ivi_virhome_purview_ic_backend,
                getContext().getString(net.fennora.carman.common.R.string.pxsj_permission_location_bg),
                getContext().getString(net.fennora.carman.common.R.string.pxsj_permission_location_bg_notify), false, bgLocationPermissions));
        // The app name fills both placeholders of the overlay description string.
        String selfAppName = AppInfoUtil.getSelfAppName(getContext());
        this.permissionItems.add(new PermissionAdapter.PermissionItem(net.fennora.carman.theme.dark.R.drawable.theme_ivi_virhome_purview_ic_float,
                getContext().getString(net.fennora.carman.common.R.string.permission_content_float_view),
                String.format(getString(net.fennora.carman.common.R.string.permission_setting_text_float_window_on_car_2), selfAppName, selfAppName), false, overlayPermission));
        this.permissionItems.add(new PermissionAdapter.PermissionItem(net.fennora.carman.theme.dark.R.drawable.theme_ivi_virhome_purview_ic_notification,
                getContext().getString(net.fennora.carman.common.R.string.permission_content_notify),
                getContext().getString(net.fennora.carman.common.R.string.pxsj_permission_notify), false, notifyPermission));
        this.permissionItems.add(new PermissionAdapter.PermissionItem(net.fennora.carman.theme.dark.R.drawable.theme_ivi_virhome_purview_ic_camera,
                getContext().getString(net.fennora.carman.common.R.string.permission_camera_tittle_onPhone),
                getContext().getString(net.fennora.carman.common.R.string.pxsj_permission_carme_notify), false, cameraPermission));

        this.permissionItems.add(new PermissionAdapter.PermissionItem(net.fennora.carman.theme.dark.R.drawable.theme_ivi_virhome_purview_ic_micro,
                getContext().getString(net.fennora.carman.common.R.string.pxsj_permission_autdio),
                getContext().getString(net.fennora.carman.common.R.string.pxsj_permission_autdio_notify), false, audioPermission));
        this.permissionItems.add(new PermissionAdapter.PermissionItem(net.fennora.carman.theme.dark.R.drawable.theme_ivi_virhome_purview_ic_battery,
                getContext().getString(net.fennora.carman.common.R.string.pxsj_permission_metty),
                getContext().getString(net.fennora.carman.common.R.string.pxsj_permission_metty_notify), false, mettyPowerPermission));
        this.permissionItems.add(new PermissionAdapter.PermissionItem(net.fennora.carman.theme.dark.R.drawable.theme_ivi_virhome_purview_ic_phone,
                getContext().getString(net.fennora.carman.common.R.string.pxsj_permission_phone),
                getContext().getString(net.fennora.carman.common.R.string.pxsj_permission_phone_notify), false, phoneStatePermission));

        // Granted items are dropped before counting, so the divider decoration gets the number of
        // rows actually shown; with everything granted the list is empty.
        removeGrantedItems();
        int total = permissionItems.size();
        CustomDividerItemDecoration decoration = new CustomDividerItemDecoration(total);
        permissionList.addItemDecoration(decoration);
        // With no item animator, row updates are applied without animation.
        permissionList.setItemAnimator(null);
        // The callback checks every permission the app needs through ActivityResultApi, not only
        // the listed items. Once all are granted and waitingForGrant is still true, it enables the
        // start button, shows the success toast, finishes and reports the end action.
        permissionList.setAdapter(adapter = new PermissionAdapter(permissionItems, ()->{
            if (ActivityResultApi.isAllPermissionGranted(AppContext.getApplication()) && waitingForGrant) {
                waitingForGrant = false;
                startButton.setEnabled(true);
                ToastUtil.showToastLong(net.fennora.carman.common.R.string.pxsj_permission_success);
                finish();
                Vm2StatusUploader.reportAction(ActionKey.VM2_PERMISSION_END);
            }
        }));
        // The start button is enabled only if everything is already granted when the list is
        // built. Its click also finishes only on a full grant, so an early tap does nothing.
        startButton.setEnabled((ActivityResultApi.isAllPermissionGranted(AppContext.getApplication())));
        startButton.setOnClickListener(v-> {
            if (ActivityResultApi.isAllPermissionGranted(AppContext.getApplication())) {
                finish();
            }
        });
    }
}
