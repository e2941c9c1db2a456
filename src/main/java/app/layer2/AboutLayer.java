package app.layer2;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import app.debug.AppUtil;
import app.layer.NormalWebviewLayer;
import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.system.R;
import net.fennora.carman.system.view.fragment.FennoraActiveFragment;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.OutlineProvider;

public class AboutLayer extends MirrorLayer {
    /**
     * This fixed address is passed as "url" to the web view layer when the privacy or the policy
     * link is tapped.
     */
    public static String getPrivacyUrl() {
        return "https://docs.example/privacy-policy/home";
    }

    private ImageView appLogoView;
    private TextView appNameView;
    private TextView versionView;
    private TextView statementView;
    private TextView policyView;
    private TextView privacyView;
    private TextView copyrightView;

    @Override
    public String TAG() {
        return "AboutLayer";
    }

    @Override
    public int getLayoutId() {
        // Landscape gets its own layout; both layouts must define every id that onCreate looks up,
        // or findViewById returns null and the setOnClickListener calls there throw.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.layer_about_land;
        }
        return R.layout.layer_about;
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        appLogoView = root.findViewById(R.id.iv_applogo);
        appNameView = root.findViewById(R.id.tv_appname);
        versionView = root.findViewById(R.id.tv_version);
        statementView = root.findViewById(R.id.tv_about_statement);
        policyView = root.findViewById(R.id.tv_about_policy);
        privacyView = root.findViewById(R.id.tv_about_privacy);
        copyrightView = root.findViewById(R.id.tv_copyright);
        // All three link views share one listener, which tells them apart by view id.
        statementView.setOnClickListener(linkClickListener);
        privacyView.setOnClickListener(linkClickListener);
        policyView.setOnClickListener(linkClickListener);
        initViews();
    }

    /**
     * 初始化界面.
     */
    private void initViews() {
        OutlineProvider.clipRoundRect(appLogoView, net.fennora.carman.theme.dark.R.dimen.r_2);
        appNameView.setText(getContext().getString(net.fennora.carman.common.R.string.app_name_icon));
        String appVersion = AppUtil.getUserAgent(this.getContext());
        versionView.setText(appVersion);
        // ParentClickLinkMovement keeps any link spans in the version text tappable and passes
        // other taps up to the parent view.
        versionView.setMovementMethod(new ParentClickLinkMovement());
        if (getContext() instanceof BaseActivity) {
            // seven taps on the logo within three seconds open the activation page
            appLogoView.setOnClickListener(new ThrottledClickListener(0) {
                // The ten slots hold the uptime of the last ten taps, oldest at index 0; until ten
                // taps have happened the front slots stay 0.
                long[] clickTimes = new long[10];
                @Override
                public void onSingleClick(View v) {
                    // Each tap shifts the ring one slot left and writes the new time at index 9,
                    // so index 3 holds the tap six taps earlier. Example: taps at 0, 400, 800,
                    // 1200, 1600, 2000 and 2400 ms leave index 3 at 0, and 2400 - 0 <= 3000 fires.
                    System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                    clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                    if (SystemClock.uptimeMillis() - clickTimes[3] <= 3000) {
                        // Clearing the ring makes the next trigger need a full new run of taps,
                        // instead of firing again on every later tap.
                        clickTimes = new long[10];
                        if (getContext() instanceof BaseActivity) {
                            ((BaseActivity) getContext()).addFragment(new FennoraActiveFragment(), false);
                        }
                    }
                }
            });
            // five taps on the version within three seconds notify the current activity
            versionView.setOnClickListener(new ThrottledClickListener(0) {
                long[] clickTimes = new long[10];
                @Override
                public void onSingleClick(View v) {
                    // This uses the same ring as the logo, but checking index 5 spans only the
                    // last five taps, indexes 5 to 9.
                    System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                    clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                    if (SystemClock.uptimeMillis() - clickTimes[5] <= 3000) {
                        clickTimes = new long[10];
                        // The hidden menu goes to the activity that ActivityStackManager reports,
                        // not necessarily to this layer's context.
                        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).showHiddenMenu();
                        }
                    }
                }
            });
        }
        // Every occurrence of the literal text year in the format string is replaced with the
        // current calendar year from the device clock.
        String copyrightFormat = getContext().getString(net.fennora.carman.common.R.string.setting_about_copyright);
        copyrightView.setText(copyrightFormat.replace("year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
    }

    private final ThrottledClickListener linkClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            Bundle data = new Bundle();
            // Privacy and policy both put getPrivacyUrl() under the url key. Statement returns
            // early because it opens a local layer and needs no network check.
            if (v.getId() == R.id.tv_about_privacy) {
                data.putString("url", getPrivacyUrl());
            } else if (v.getId() == R.id.tv_about_policy) {
                data.putString("url", getPrivacyUrl());
            } else if (v.getId() == R.id.tv_about_statement) {
                LayerRouter.getInstance().showFragment(new StatementLayer());
                return ;
            }
            // With no open network nothing is opened, and a toast with the network_close string is
            // shown instead.
            if (NetUtils.isOpenNetWork(getContext())) {
                LayerRouter.getInstance().showFragmentWithArgs(new NormalWebviewLayer(), data);
            } else {
                ToastUtil.showToastRes(net.fennora.carman.common.R.string.network_close);
            }
        }
    };

    private static class ParentClickLinkMovement extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // Link spans get the touch first; r is false when no link handled it.
            final boolean r = super.onTouchEvent(widget, buffer, event);
            // Only a release that no link consumed is forwarded, so pressing a link never also
            // clicks the parent; the parent's performClick result becomes the return value.
            if (!r && event.getAction() == MotionEvent.ACTION_UP) {
                final ViewParent parent = widget.getParent();
                if (parent instanceof ViewGroup) {
                    return ((ViewGroup) parent).performClick();
                }
            }
            return r;
        }
    }
}
