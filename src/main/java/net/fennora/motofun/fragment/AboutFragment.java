package net.fennora.motofun.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.debug.AppUtil;

import java.util.Calendar;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.BaseFragment;
import net.fennora.carman.common.view.CommonTitleView;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.system.fragment.DebugFragment;
import net.fennora.carman.system.view.fragment.FennoraActiveFragment;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.TranslucentStatusUtil;

public final class AboutFragment extends BaseFragment implements CommonTitleView.TitleClickListener {
    private TextView appNameText;
    private CommonTitleView titleView;
    private TextView versionText;
    private ImageView logoImage;
    private TextView privacyText;

    /**
     * Fills the version text from AppUtil.getUserAgent and arms the debug-screen gesture. The
     * isAdded guard skips both while the fragment is detached, when getContext() has no host to
     * return.
     */
    private void setupVersion() {
        if (!isAdded()) return;
        versionText.setText(AppUtil.getUserAgent(getContext()));
        versionText.setOnClickListener(new ThrottledClickListener(0) {
            // Holds the last five tap times, oldest at index 0. Each tap shifts the array left and
            // writes the newest time at the end, so the check passes when five taps fall within
            // 3000 ms. Slots still 0 count as far in the past once uptime exceeds 3 s.
            long[] clickTimes = new long[5];
            @Override
            public void onSingleClick(View view) {
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - clickTimes[0] <= 3 * 1000) {
                    if (getActivity() instanceof BaseActivity) {
                        // Replacing the array drops the tap history, so a further tap right after
                        // does not reopen the debug screen.
                        clickTimes = new long[10];
                        ((BaseActivity) getContext()).showFragment(new DebugFragment(), true);
                    }
                }
            }
        });
    }

    private void setupTitleBar() {
        titleView.setBackVisible(true);
        titleView.setIvBackBackground(R.drawable.common_back_selector);
        titleView.setCancleVisible(false);
        titleView.setTitleStyle(R.string.about, net.fennora.carman.theme.dark.R.color.white, R.dimen.x60);
    }

    private void initView(View contentView) {
        appNameText = contentView.findViewById(net.fennora.motofun.R.id.tv_appname);
        titleView = contentView.findViewById(net.fennora.motofun.R.id.ctv_title);
        TranslucentStatusUtil.applyStatusBarMargin(titleView, 0);
        versionText = contentView.findViewById(net.fennora.motofun.R.id.tv_version);
        logoImage = contentView.findViewById(net.fennora.motofun.R.id.iv_applogo);
        privacyText = contentView.findViewById(net.fennora.motofun.R.id.tv_privacy);
        TextView copyrightText = contentView.findViewById(net.fennora.motofun.R.id.tv_copyright);
        boolean motoSeries = Config.isMotoSeries();
        copyrightText.setText(mActivity.getString(motoSeries ? net.fennora.motofun.R.string.moto_copyright : R.string.setting_about_copyright).replace("year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        appNameText.setOnClickListener(new ThrottledClickListener(0) {
            long[] clickTimes = new long[5];
            @Override
            public void onSingleClick(View view) {
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - clickTimes[0] <= 3 * 1000) {
                    // Clearing the history after a hit stops a sixth quick tap from opening the
                    // menu again at once.
                    clickTimes = new long[5];
                    if (mActivity != null) {
                        if (mActivity instanceof BaseActivity) {
                            ((BaseActivity)mActivity).showHiddenMenu();
                        }
                    }
                }
            }
        });
        privacyText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                ((BaseActivity) mActivity).showFragment(new PrivacyFragment(), true);
            }
        });
        // The logo gesture is wired only on releases newer than Pie; on older releases the logo
        // has no click listener.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            logoImage.setOnClickListener(new ThrottledClickListener(0) {
                long[] clickTimes = new long[10];

                @Override
                public void onSingleClick(View view) {
                    System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                    clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                    // With ten slots the newest tap sits at index 9 and index 3 holds the tap six
                    // taps earlier. Seven taps within 3000 ms are therefore needed; for example,
                    // taps every 400 ms from 0 to 2400 ms pass.
                    if (SystemClock.uptimeMillis() - clickTimes[3] <= 3 * 1000) {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof BaseActivity) {
                            clickTimes = new long[10];
                            ((BaseActivity) activity).showFragment(new FennoraActiveFragment(), false);
                        }
                    }
                }
            });
        }
    }

    private void setListener() {
        titleView.setOnTitleClickListener(this);
    }

    @Override
    public void onCancelClick() {
    }

    @Override
    public String getSelfTag() {
        return "AboutFragment";
    }

    @Override
    public void onBackClick() {
        // getActivity() is null once the fragment is detached, and the back press is then dropped.
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(net.fennora.motofun.R.layout.fragment_settings_about, container, false);
        // initView must run first because the later setup steps read the view fields it assigns.
        initView(contentView);
        setupTitleBar();
        setupVersion();
        setListener();
        return contentView;
    }

    @Override
    public void onTitleClick() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
