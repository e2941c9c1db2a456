/*
 * Debug screen that lets a tester toggle three saved connection flags and the AOA log switch, and
 * run a background-then-foreground round trip of the host task. The switch-back button first
 * checks the needed permission. It then sends the task to back and starts a chain of delayed
 * messages on TaskMoveHandler: step 1 polls until the activity is no longer in front, step 4 reads
 * the running package, step 2 brings the task forward and step 3 confirms it. Every step appends
 * to the shared logBuilder, and flushLog copies it to the on-screen text and the log. Each new run
 * clears the log first.
 */
package net.fennora.motofun.fragment;

import accessibility.AccessibilityDialog;
import app.common.ForegroundApp;
import app.common.ForegroundAppDetector;
import app.debug.DebugManager;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fennora.carman.accessibility.AccessibilityResultService;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.BaseFragment;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.WeakReferenceHandler;
import net.fennora.motofun.R;

public class TestFragment extends BaseFragment {

    private Button switchBackButton;
    private Button openThirdButton;
    private Button closeButton;
    private Button adbdLogButton;
    private CheckBox bluetoothCheckBox;
    private CheckBox hotpointCheckBox;
    private CheckBox wifiCheckBox;
    /**
     * Shows the text of logBuilder as of the latest flushLog call.
     */
    private TextView logText;


    /**
     * Saves each connection checkbox under its own preference key; a view id other than the three
     * checkboxes is ignored.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = (v, isChecked) -> {
        int vid = v.getId();

        if (vid == R.id.cb_connect_bluetooth) {
            SpUtil.put(mActivity, "sp_connect_support_bt", isChecked);
        } else if (vid == R.id.cb_connect_hotpoint) {
            SpUtil.put(mActivity, "sp_connect_support_hotpoint", isChecked);

        } else if (vid == R.id.cb_connect_wifi) {
            SpUtil.put(mActivity, "sp_connect_support_wifi", isChecked);
        }
    };

    @Override
    public String getSelfTag() {
        return "TestFragment";
    }

    /**
     * Throttled listener shared by the buttons, dispatching on the clicked view's id.
     */
    ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            if (id == R.id.bt_switch_back) {
                // If the host is not a BaseActivity, the permission checks are skipped and
                // moveTaskToBack only logs that case.
                if (getActivity() instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) getActivity();

                    // API levels above P (Android 10 and later) need the accessibility service to
                    // learn the foreground package, and older ones need usage-stats access. If the
                    // required one is missing, the user is sent to grant it and the test does not
                    // start.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        if (!AccessibilityDialog.isAccessibilityServiceEnabled(baseActivity)) {
                            AccessibilityDialog.showDialog(baseActivity);
                            return;
                        }
                    } else {
                        if (!ForegroundApp.hasUsageStatsPermission(baseActivity)) {
                            ForegroundAppDetector.requestUsageAccess(baseActivity);
                            return;
                        }
                    }

                }

                moveTaskToBack();

            } else if (id == R.id.bt_open_third) {
                // This button has no action.
            } else if (id == R.id.bt_close) {
                if (getActivity() != null && getActivity() instanceof BaseActivity) {
                    getActivity().onBackPressed();
                }
            } else if (id == R.id.bt_open_adbd_log) {

                // Flips the AOA log flag and relabels the button with the new value, e.g. false
                // becomes "AOA Log(true)".
                DebugManager.getInstance().setWriteAoaLog(!DebugManager.getInstance().getWriteAoaLog());
                adbdLogButton.setText("AOA Log(" + DebugManager.getInstance().getWriteAoaLog() + ")");
            }
        }
    };

    /**
     * Collects the log of one switch-back run; moveTaskToBack and every handler step write to it,
     * and flushLog reads it.
     */
    private StringBuilder logBuilder = new StringBuilder();
    /**
     * One handler per fragment. It reaches the fragment through mWeakReferenceInstance, so queued
     * messages stop the chain once that lookup yields null.
     */
    private TaskMoveHandler taskMoveHandler = new TaskMoveHandler(this);

    /**
     * Starts a test run: clears the previous log, sends the whole task to back and schedules step
     * 1 one second later with a retry budget of 10 in arg1.
     */
    private void moveTaskToBack() {
        logBuilder.setLength(0);
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.moveTaskToBack(true);

            logBuilder.append("Move task to back.....\n");
            taskMoveHandler.sendMessageDelayed(taskMoveHandler.obtainMessage(1, 10, 0), 1000);
        } else {
            // No step is scheduled on this path, so the run ends here.
            logBuilder.append("Activity not instance of BaseActivity\n");
        }
    }

    // 1: check the task went to back, 2: bring it to front, 3: check it is in front, 4: query the running package
    private static class TaskMoveHandler extends WeakReferenceHandler<TestFragment> {
        TaskMoveHandler(TestFragment instance) {
            super(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment may be gone or detached by the time a delayed message arrives; either
            // way the chain stops here without rescheduling.
            TestFragment instance = mWeakReferenceInstance.get();
            if (instance == null || instance.getContext() == null) {
                return;
            }

            // arg1 carries the remaining retries for steps 1 and 4; steps 2 and 3 are sent without
            // it.
            int retry = msg.arg1;
            switch (msg.what) {
                case 1:
                    if (instance.getActivity() instanceof BaseActivity) {
                        BaseActivity activity = (BaseActivity) instance.getActivity();
                        if (!activity.isForeground()) {
                            instance.logBuilder.append("Move task to back succeed!\n");

                            // Step 1 succeeded, so step 4 starts one second later with its own
                            // budget of 10.
                            sendMessageDelayed(obtainMessage(4, 10, 0), 1000);
                        } else {
                            // Post-decrement: starting from 10, this reschedules with 9, 8 … 0.
                            // Step 1 therefore checks eleven times over about ten seconds before
                            // logging the final failure.
                            if (retry-- > 0) {
                                instance.logBuilder.append("Move task to back fail ,check after 1s!\n");
                                sendMessageDelayed(obtainMessage(1, retry, 0), 1000);
                            } else {
                                instance.logBuilder.append("Move task to back fail !!!!\n");
                            }
                        }

                        // The log is flushed after each check, so the text shows progress while
                        // retries are pending.
                        instance.flushLog();
                    }
                    break;
                case 2:
                    instance.logBuilder.append("Test move to foreground\n");
                    if (instance.getActivity() instanceof BaseActivity) {
                        ((BaseActivity) instance.getActivity()).moveTaskToFront();
                        // Step 3 checks one second later whether the move to front took effect.
                        sendEmptyMessageDelayed(3, 1000);
                    } else {
                        instance.logBuilder.append("Activity not instance of BaseActivity\n");
                    }
                    instance.flushLog();
                    break;
                case 3:
                    if (instance.getActivity() instanceof BaseActivity) {
                        BaseActivity activity = (BaseActivity) instance.getActivity();
                        if (activity.isForeground()) {
                            instance.logBuilder.append("Move task to forground succeed!\n");
                            // Success ends the run by dropping any messages still queued on this
                            // handler.
                            removeCallbacksAndMessages(null);
                        } else {
                            instance.logBuilder.append("Move task to forground fail!\n");
                        }
                    }
                    instance.flushLog();
                    break;
                case 4:
                    // Same API split as the click handler: the accessibility service above P,
                    // usage stats otherwise.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        if (AccessibilityDialog.isAccessibilityServiceEnabled(instance.getContext())) {
                            String pkg = AccessibilityResultService.getRunningPackage();
                            instance.logBuilder.append("Get Running package:").append(pkg).append("\n");
                            // The package read here is logged as is, even if null, and the chain
                            // moves on to step 2 at once.
                            sendEmptyMessage(2);
                            return;
                        }
                    } else {
                        // Without usage access there is nothing to poll, so the test goes straight
                        // to bringing the task forward.
                        if (!ForegroundApp.hasUsageStatsPermission(instance.getContext())) {
                            instance.logBuilder.append("NO Usage Permission!\n");
                            sendEmptyMessage(2);
                            return;
                        }

                        String pkg = ForegroundApp.getForegroundPackage(instance.getContext());
                        if (pkg != null && pkg.length() > 0) {
                            instance.logBuilder.append("Get Running package:").append(pkg).append("\n");
                            sendEmptyMessage(2);
                            return;
                        }
                    }

                    // Reached when no package was found, or above P when the accessibility service
                    // is off. Retries follow the same 10-to-0 countdown as step 1, after which
                    // step 2 still runs. Step 4 never flushes, so its lines appear with step 2's
                    // flush.
                    if (retry-- > 0) {
                        instance.logBuilder.append("Get Running package fail ,check after 1s!\n");
                        sendMessageDelayed(obtainMessage(4, retry, 0), 1000);
                    } else {
                        instance.logBuilder.append("Get Running package fail ,check after 1s!\n");
                        sendEmptyMessage(2);
                    }
                    break;
            }
        }
    }

    /**
     * Shows the whole run so far, not just the newest line, in the text view and at error level in
     * the log.
     */
    private void flushLog() {
        logText.setText(logBuilder.toString());
        L.e("TestFragment", logBuilder.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout params from XML are not applied.
        View view = inflater.inflate(R.layout.fragment_test, null);
        switchBackButton = view.findViewById(R.id.bt_switch_back);
        openThirdButton = view.findViewById(R.id.bt_open_third);
        closeButton = view.findViewById(R.id.bt_close);
        logText = view.findViewById(R.id.txt_log);
        switchBackButton.setOnClickListener(clickListener);
        openThirdButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        adbdLogButton = view.findViewById(R.id.bt_open_adbd_log);
        adbdLogButton.setOnClickListener(clickListener);
        adbdLogButton.setText("AOA Log(" + DebugManager.getInstance().getWriteAoaLog() + ")");


        bluetoothCheckBox = view.findViewById(R.id.cb_connect_bluetooth);
        hotpointCheckBox = view.findViewById(R.id.cb_connect_hotpoint);
        wifiCheckBox = view.findViewById(R.id.cb_connect_wifi);
        bluetoothCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        hotpointCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        wifiCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        // Listeners are attached before the saved values are restored. A restored true state fires
        // the listener, which writes back the same value.
        bluetoothCheckBox.setChecked(SpUtil.getBoolean(mActivity, "sp_connect_support_bt", false));
        hotpointCheckBox.setChecked(SpUtil.getBoolean(mActivity, "sp_connect_support_hotpoint", false));
        wifiCheckBox.setChecked(SpUtil.getBoolean(mActivity, "sp_connect_support_wifi", false));

        return view;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


}
