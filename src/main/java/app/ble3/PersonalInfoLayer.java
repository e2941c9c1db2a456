/*
 * Shows the signed-in user's profile screen: nickname, a round avatar, and membership rows whose
 * set depends on test mode and map type. onCreate builds the screen through initViews. initViews
 * wires the avatar, logout and back actions. Outside test mode it also starts a purchase query and
 * an order query, and the order query's VipStatusCallback fills the status labels. While shown,
 * the layer listens for EventBus strings and reloads the avatar on "update_avatar"; onDestroy
 * stops listening.
 */
package app.ble3;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.R;
import net.fennora.carman.common.avatar.GalleryLayer;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.ConnectHelper;
import net.fennora.carman.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.binding.ids.MapManager;
import app.presenter2.TestPhonePresenter;
import authorization.AuthorizationDevicePresenter;
import authorization.LoginPresenter;
import authorization.MotoBillingApi;

public class PersonalInfoLayer extends MirrorLayer {
    @Override
    public String TAG() {
        return "PersonalInfoLayer";
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return net.fennora.motofun.R.layout.layer_personal_info;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        initViews(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return super.onCreateView(inflater, container);
    }


    private ImageView avatarView;
    /**
     * The three status labels are package-private because VipStatusCallback writes membership text
     * into them directly. The three row layouts stay private and are only shown or hidden here.
     */
    TextView naviVipStatus;
    private ConstraintLayout naviVipLayout;
    TextView teamVipStatus;
    private ConstraintLayout teamVipLayout;
    TextView teamGoogleVipStatus;
    private ConstraintLayout teamGoogleVipLayout;


    public void initViews(View view) {

        TextView tvName = view.findViewById(net.fennora.motofun.R.id.tv_name);
        naviVipStatus = view.findViewById(net.fennora.motofun.R.id.tv_navi_vip_status);
        teamVipStatus = view.findViewById(net.fennora.motofun.R.id.tv_team_vip_status);
        naviVipLayout = view.findViewById(net.fennora.motofun.R.id.rl_navi_vip);
        teamGoogleVipStatus = view.findViewById(net.fennora.motofun.R.id.tv_team_vip_google_status);
        teamGoogleVipLayout = view.findViewById(net.fennora.motofun.R.id.rl_team_google_vip);
        teamVipLayout = view.findViewById(net.fennora.motofun.R.id.rl_team_vip);
        tvName.setText(LoginPresenter.getNickName());
        avatarView = view.findViewById(net.fennora.motofun.R.id.img_avatar);

        view.findViewById(net.fennora.motofun.R.id.rl_avatar).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The avatar on this screen is reloaded only through the "update_avatar" event
                // handled in onEventMainThread.
                LayerRouter.getInstance().showFragment(new GalleryLayer());
            }
        });

        view.findViewById(net.fennora.motofun.R.id.tv_logout).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The session is logged out and local account data and the map manager's login
                // info are cleared before "action_login_out" is broadcast, so the layer closes
                // last.
                LoginPresenter.logout(ActivityStackManager.getInstance().getCurrentActivity());
                Accounts.clearUserInfo();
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

        // This must come after avatarView is looked up above, since updateAvatar loads straight
        // into it.
        updateAvatar();
        //判断是不是测试模式
        if (TestPhonePresenter.isTestPhone) {
            //测试模式隐藏
            naviVipLayout.setVisibility(View.GONE);
            teamVipLayout.setVisibility(View.GONE);
            teamGoogleVipLayout.setVisibility(View.GONE);
        } else {
            //根据地图类型切换 mapbox 和 google 的会员栏
            if (ConnectHelper.get().isMapboxOversizeMapType()) {
                // A Mapbox map type shows the navigation and team rows and hides the Google row;
                // any other type shows only the Google row.
                naviVipLayout.setVisibility(View.VISIBLE);
                teamVipLayout.setVisibility(View.VISIBLE);
                teamGoogleVipLayout.setVisibility(View.GONE);
            } else {
                naviVipLayout.setVisibility(View.GONE);
                teamVipLayout.setVisibility(View.GONE);
                teamGoogleVipLayout.setVisibility(View.VISIBLE);
            }


            // Both queries run only outside test mode. The order result arrives in
            // VipStatusCallback; until then the status labels keep whatever the layout gives them.
            MotoBillingApi.getInstance().queryPurchases(ActivityStackManager.getInstance().getCurrentActivity());
            requestVipStatus();
        }


        // The guard matters because EventBus rejects registering the same subscriber twice, which
        // would happen if initViews ran again on this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


    }


    /**
     * Zero or negative days give the expired text. Otherwise every literal "%d" in the valid-days
     * string is replaced by the count, so 30 puts "30" where "%d" stood.
     */
    final String formatVipDays(int days) {
        if (days <= 0) {
            return getContext().getString(R.string.mapbox_expired);
        } else {
            return getContext().getString(R.string.mapbox_valid_days).replace("%d", String.valueOf(days));
        }

    }

    private void requestVipStatus() {
        // Each call creates a new callback that holds this layer, so the result can update its
        // labels when it arrives.
        AuthorizationDevicePresenter.queryOrderInfo(new VipStatusCallback(this));
    }

    //重新刷新界面
    public void refresh() {
        // This reapplies only the map-type rule to the three rows. It does not check the
        // test-phone flag and does not query membership again.
        L.d("PersonalInfoLayer", "refresh: ");
        //根据地图类型切换 mapbox 和 google 的会员栏
        if (ConnectHelper.get().isMapboxOversizeMapType()) {
            naviVipLayout.setVisibility(View.VISIBLE);
            teamVipLayout.setVisibility(View.VISIBLE);
            teamGoogleVipLayout.setVisibility(View.GONE);
        } else {
            naviVipLayout.setVisibility(View.GONE);
            teamVipLayout.setVisibility(View.GONE);
            teamGoogleVipLayout.setVisibility(View.VISIBLE);
        }

    }


    private void updateAvatar() {
        String avatarUrl = Accounts.getUserAvatar(getContext());
        L.d("PersonalInfoLayer", "updateAvatar:  avatarUrl = " + avatarUrl);
        // The error drawable is shown when the load fails. ALL caches both the downloaded data and
        // the transformed image on disk.
        RequestOptions options = new RequestOptions()
                .error(net.fennora.motofun.R.drawable.unlog_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // With the application context, Glide ties this request to the app's lifecycle rather than
        // to this layer's.
        Glide.with(getContext().getApplicationContext())
                .asBitmap()
                .load(avatarUrl)
                .apply(options)
                .circleCrop()
                .into(avatarView);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration at the end of initViews.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(String action) {
        // Without a threadMode, EventBus calls this on the posting thread. The logout's
        // "action_login_out" string also reaches this method, but only "update_avatar" triggers a
        // reload.
        if (TextUtils.equals(action, "update_avatar"))
            updateAvatar();
    }
}
