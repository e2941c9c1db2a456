/*
 * Simpler map page that inflates a fixed layout, turns off MediaProjectService mirroring and marks
 * the home activity's create time. The feedback counter is bumped on back press rather than on
 * view teardown. It uses the same preference key as MapboxCbtFragment, so both pages share one
 * budget of three dialogs.
 */
package net.fennora.motofun.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.BaseFragment;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.dialog.CommonDialog;
import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.common.httpapi.HttpConstants;
import net.fennora.motofun.fragment.MotoNormalWebviewFragment;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;
import net.fennora.motofun.HomeActivity;
import net.fennora.motofun.MainApp;

public class MapboxFragment extends BaseFragment {

    @Override
    public String getSelfTag() {
        return "MapboxFragment";
    }

    @Override
    public boolean onBackPressed() {
        // Example: a stored 0 becomes 1 and the dialog shows. Once the value reaches 3, further
        // presses show nothing. The method returns false whatever the counter holds.
        int useTimes = SpUtil.getInt(AppContext.getApplication(), "mapbox_use_times", 0);
        L.d(getSelfTag(), "mapbox use times:" + useTimes);
        if (useTimes < 3) {
            useTimes += 1;
            SpUtil.put(MainApp.getInstance(), "mapbox_use_times", useTimes);
            showFeedbackDialog();
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(net.fennora.motofun.R.layout.fragment_mapbox, container, false);
        // Turns mirroring off each time this view is created.
        MediaProjectService.getInstance().setMirror(false);
        if(mActivity instanceof HomeActivity){
            ((HomeActivity)mActivity).markCreateTime();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d(getSelfTag(), "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(getSelfTag(), "onDestroy");
    }

    /**
     * 反馈弹窗
     */
    private void showFeedbackDialog() {
        // Unlike the dialog in MapboxCbtFragment, confirm uses the generic confirm label and opens
        // MotoNormalWebviewFragment.
        final CommonDialog dialog = VirtualDialogFactory.createDialog(CommonDialog.class);
        // When the factory returns null no dialog appears, but the counter has already been
        // raised.
        if (dialog != null) {
            dialog.setButton(getString(R.string.button_cancel), getString(R.string.button_confirm));
            dialog.setContent(getString(R.string.mapbox_feedback_msg), null);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnActionListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void onConfirm() {
                    if (mActivity instanceof BaseActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", HttpConstants.getWjxUrl());
                        ((BaseActivity) mActivity).addFragment(new MotoNormalWebviewFragment(), true, bundle);
                    }
                }
            });
            dialog.show();
        }
    }
}
