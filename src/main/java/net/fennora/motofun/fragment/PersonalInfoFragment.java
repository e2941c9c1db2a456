/*
 * Profile screen that shows the nickname, the avatar and the remaining days of the navigation and
 * team memberships, with avatar-change, logout and back actions. onViewCreated binds the views and
 * starts a purchase query. Unless the device is flagged as a test phone, it asks
 * AuthorizationDevicePresenter for order info with a FunctionInfoCallback that writes into the two
 * status labels through formatLeftDays. The fragment registers on the default EventBus so that an
 * "update_avatar" string reloads the avatar, and it unregisters in onDestroyView.
 */
package net.fennora.motofun.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.binding.ids.MapManager;

import net.fennora.carman.common.R;
import net.fennora.carman.common.avatar.GalleryLayer;
import net.fennora.carman.common.base.BaseFragment;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.GlideRoundImageViewTarget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import authorization.AuthorizationDevicePresenter;
import authorization.LoginPresenter;
import authorization.MotoBillingApi;

import app.presenter2.TestPhonePresenter;

public class PersonalInfoFragment extends BaseFragment {
    private ImageView avatarView;
    /**
     * Package-visible so FunctionInfoCallback can set these labels directly.
     */
    TextView vipNaviStatus;
    TextView vipTeamStatus;

    /**
     * Zero or negative days gives the expired text. For 15, the literal "%d" in the valid-days
     * string is replaced with "15"; no other format placeholders are processed.
     */
    final String formatLeftDays(int day) {
        String ret;
        if (day <= 0) {
            ret = getString(R.string.mapbox_expired);
        } else {
            ret = getString(R.string.mapbox_valid_days).replace("%d", String.valueOf(day));
        }
        return ret;
    }

    private void loadVipStatus() {
        AuthorizationDevicePresenter.queryOrderInfo(new FunctionInfoCallback(this));
    }

    private void loadAvatar() {
        String url = Accounts.getUserAvatar(getContext());
        RequestOptions options = new RequestOptions().
                error(net.fennora.motofun.R.drawable.unlog_default).
                diskCacheStrategy(DiskCacheStrategy.ALL);
        // The dimension is cast to int, so a fractional pixel value is truncated before it is used
        // as the corner radius.
        int radius = (int) getContext().getResources().getDimension(
                net.fennora.carman.common.R.dimen.x150);
        // The load is bound to the application context, so it follows the application's lifecycle
        // rather than this fragment's.
        RequestBuilder<Bitmap> builder = Glide.with(getContext().getApplicationContext()).asBitmap()
                .load(url).apply(options);
        // The same default drawable is used by the target and as the error image, so a missing or
        // failed URL shows it.
        GlideRoundImageViewTarget viewTarget = new GlideRoundImageViewTarget(avatarView,radius, net.fennora.motofun.R.drawable.unlog_default);
        builder.into(viewTarget);
    }

    @Override
    public void finish() {
        // Leaving goes through the activity's back handling instead of removing the fragment
        // directly.
        Activity activity = mActivity;
        if (activity != null){
            activity.onBackPressed();
        }
    }

    @Override
    public String getSelfTag() {
        return "PersonalInfoFragment";
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the host.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(net.fennora.motofun.R.layout.fragment_personal_info, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(String str) {
        if (TextUtils.equals(str, "update_avatar")) {
            loadAvatar();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvName =  view.findViewById(net.fennora.motofun.R.id.tv_name);
        vipNaviStatus = view.findViewById(net.fennora.motofun.R.id.tv_navi_vip_status);
        vipTeamStatus = view.findViewById(net.fennora.motofun.R.id.tv_team_vip_status);
        tvName.setText(LoginPresenter.getNickName());
        avatarView = view.findViewById(net.fennora.motofun.R.id.img_avatar);
        view.findViewById(net.fennora.motofun.R.id.rl_avatar).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                LayerRouter.getInstance().showFragment(new GalleryLayer());

            }
        });
        view.findViewById(net.fennora.motofun.R.id.tv_logout).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Logout steps: end the session, clear the stored account, set fragment result
                // 2000, clear the map's login info, broadcast "action_login_out" to other
                // subscribers, then leave the screen.
                LoginPresenter.logout(PersonalInfoFragment.this.mActivity);
                Accounts.clearUserInfo();
                setFramgentResult(2000,null);
                MapManager.instance.setLoginUserInfo(null);
                EventBus.getDefault().post("action_login_out");
                finish();
            }
        });
        view.findViewById(net.fennora.motofun.R.id.iv_back).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
               finish();
            }
        });
        TextView tvTitle = view.findViewById(net.fennora.motofun.R.id.tv_title);
        tvTitle.setText(R.string.personal_info);

        MotoBillingApi.getInstance().queryPurchases(mActivity);
        TestPhonePresenter.getInstance();
        if (!TestPhonePresenter.isTestPhone) {
            loadVipStatus();
        }
        loadAvatar();
        // The guard avoids a second registration, which EventBus rejects, when the view is created
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

}
