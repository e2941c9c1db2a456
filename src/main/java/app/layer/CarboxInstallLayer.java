/*
 * Shows a secondary layer that offers to install the Carbox app bundled in the "carboxapp" assets
 * folder, showing the size of the first file listed there. The install button opens
 * VM2LauncherLayer and, on API 26+ without permission to install packages, first shows a dialog
 * whose listener sends the user to system settings and sets pendingInstallPermission.
 * onActivityResume then replays the button click once the permission is granted, and closes the
 * layer when packageListener has recorded that a fixed package name was added. The package
 * listener is registered in onCreate and unregistered in onDestroy, and onDestroy also pops the
 * primary layer when VM2LauncherLayer is on top.
 */
package app.layer;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import app.listener.AppInstallListener;

import net.fennora.carman.bridge.VM2Bridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.LayerManager;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.ec.R;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.carman.utils.L;

public class CarboxInstallLayer extends MirrorLayer {
    /**
     * Package name from the latest add broadcast; onActivityResume compares it with the expected
     * package and resets it to "" after acting, so the close happens only once per install.
     */
    private String  installedPackageName;
    private ImageView closeButton;
    private ImageView centerImage;
    private TextView descText1;
    private TextView descText2;
    private TextView descText3;
    private TextView descText4;
    private TextView installButton;
    /**
     * Package-private so CarboxInstallDialogListener can set it before leaving for settings;
     * cleared once the install has been retried.
     */
    boolean pendingInstallPermission = false;
    private boolean packageAdded = false;
    /**
     * Does nothing when there is no secondary layer manager, and adds no second copy when one is
     * already on top.
     */
    public static void showInstallLayer() {
        LayerManager secondaryLayerManager = LayerRouter.getInstance().getSecondaryLayerManager();
        if (secondaryLayerManager != null){
            if (!(secondaryLayerManager.getTop() instanceof CarboxInstallLayer)){
                secondaryLayerManager.add(new CarboxInstallLayer());
            }
        }
    }

    /**
     * Returns the first entry of the asset listing, or "" when the folder is empty or cannot be
     * listed.
     */
    private String getCarboxApkAssetName(){
        String assetName = "";
        try {
            String[] list = AppContext.getApplication().getAssets().list("carboxapp");
            if (list.length > 0){
                assetName = list[0];
            }
        }catch (IOException e){
            L.e(TAG(),"getCarboxApkAssetName: " + e);
        }
        L.d(TAG(), "getCarboxApkAssetName: " + assetName);
        return assetName;
    }

    /**
     * Converts the bytes that the asset stream reports as available into megabytes with two
     * decimals: 3,145,728 bytes gives 3 MiB and the text "3.00", while 524,288 bytes gives ".50"
     * because the pattern has no required integer digit. If opening or reading fails, the text
     * stays "".
     */
    private String getApkSizeText() {
        String result = "";
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        String path = "carboxapp" + File.separator + getCarboxApkAssetName();
        try {
            InputStream is = AppContext.getApplication().getAssets().open(path);
            result = decimalFormat.format((double) is.available() / 1024 / 1024);
            is.close();
        } catch (IOException e) {
            L.e(TAG(),"getApkSize: " + e);
        }
        return result;
    }

    @Override
    public String TAG() {
        return "CarboxInstallayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.carbox_install_layer;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        closeButton = view.findViewById(R.id.iv_close);
        centerImage = view.findViewById(R.id.iv_center);
        descText1 = view.findViewById(R.id.iv_desc);
        descText2 = view.findViewById(R.id.iv_desc_2);
        descText3 = view.findViewById(R.id.iv_desc_3);
        descText4 = view.findViewById(R.id.iv_desc_4);
        installButton = view.findViewById(R.id.iv_install);
        // Order in the handler: open the launcher layer, then either ask for the install
        // permission and return, or start the install.
        installButton.setOnClickListener(v -> {
            //进入驾驶伴侣
            VM2LauncherLayer.open(null);
            // Below API 26 the per-app install permission is not checked and the install starts at
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!AppContext.getApplication().getPackageManager().canRequestPackageInstalls()) {
                    MirrorStandardDialog dialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
                    // If no dialog can be created, a toast asks the user to grant the permission
                    // instead; both branches return without installing.
                    if (dialog != null) {
                        dialog.setTitle(null);
                        dialog.setContent("请跳转设置允许安装应用权限");
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setEnterText("确认");
                        dialog.setActionListener(new CarboxInstallDialogListener(this));
                        dialog.show();
                        return;
                    } else {
                        ToastUtil.showToast("请跳转设置授予驾驶伴侣安装其他应用权限(驾驶伴侣可能会重启)");
                        return;
                    }
                }
            }
            VM2Bridge.getImpl().installCarboxApp();
        });
        // Appends "M" to the size text, so a failed size lookup shows only "M".
        descText2.setText(String.format(getContext().getString(net.fennora.carman.common.R.string.app_mery_size), getApkSizeText() + "M"));
        closeButton.setOnClickListener(v -> {
            //这里关闭的是二级 才有的图层
            LayerRouter.getInstance().getSecondaryLayerManager().pop();
        });
        InstallAppBroadcastReceiver.registerListener(packageListener);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        boolean canRequestPackageInstalls = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canRequestPackageInstalls = AppContext.getApplication().getPackageManager().canRequestPackageInstalls();
        }
        // Both conditions are needed: the flag shows the user was sent to settings from this
        // layer, and the check confirms the permission was really granted before the click is
        // replayed.
        if (pendingInstallPermission && canRequestPackageInstalls){
            // performClick runs the same install handler, which now passes the permission check
            // and reaches installCarboxApp.
            installButton.performClick();
            pendingInstallPermission = false;
        }
        boolean isInstalled = TextUtils.equals(installedPackageName, "com.mideto.carbox");
        if (isInstalled) {
            LayerRouter.getInstance().getSecondaryLayerManager().pop();
            VM2LauncherLayer.open(null);
            installedPackageName = "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the launcher layer that the install button opened, but only when it is the top
        // fragment.
        if (LayerRouter.getInstance().getTopFragment() instanceof VM2LauncherLayer){//关闭车机驾驶模式
            LayerRouter.getInstance().popPrimaryLayer();
        }
        InstallAppBroadcastReceiver.unregisterListener(packageListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d(TAG(), "onResume");
    }

    /**
     * Only records the added package and sets packageAdded; the layer reacts later in
     * onActivityResume.
     */
    private final AppInstallListener packageListener = new AppInstallListener() {
        @Override
        public int getInstallActionOrder() {
            return 2;
        }

        @Override
        public void onPackageAdd(AppInfo packageName) {
            Log.d("CarboxInstallayer", "onPackageAdd: " + packageName);
            installedPackageName = packageName.getPackage_name();
            packageAdded = true;
        }

        @Override
        public void onPackageRemove(AppInfo packageName) {
            Log.d("CarboxInstallayer", "onPackageRemove: " + packageName);
        }
    };
}
