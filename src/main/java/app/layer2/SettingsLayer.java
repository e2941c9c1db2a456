/*
 * Builds the settings page that lists the account header and the feature rows, and opens a
 * sub-page when a row is tapped. onCreate binds the views and loads the user header, then hides
 * rows according to SDK capabilities or the host context, and registers for EventBus messages and
 * twin-space red-dot updates. onDestroy undoes both registrations. The login state is read from
 * the "X-TOKEN" stored string in loadUserInfo, the user-area click and the event handler, while
 * the VIP and twin-space rows ask Accounts.isLogin instead. The header is refreshed on resume, on
 * a matching layer result and on two event strings.
 */
package app.layer2;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;

import authorization.MapboxPresenter;
import app.channel.VmConfig;
import app.layer.NormalWebviewLayer;
import app.links.LinkManager;
import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.bridge.GoogleNaviBridge;
import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.mirror.LayerLargeTitleView;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.httpapi.HttpConstants;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.common.view.RoundImageView;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.system.R;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.GlideRoundImageViewTarget;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.RedDotManager;
import net.fennora.carman.utils.RedDotStorage;
import net.fennora.carman.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsLayer extends MirrorLayer {

    private LayerLargeTitleView titleView;

    private RoundImageView userIcon;
    private TextView userName;
    private LinearLayout userArea;
    private LinearLayout vipItem;
    private LinearLayout twinSpaceItem;
    private LinearLayout antiAbnormalItem;
    private LinearLayout connItem;
    private LinearLayout userHelpItem;
    private LinearLayout contactUsItem;
    private LinearLayout aboutItem;
    private TextView vipText;
    private TextView antiAbnormalText;
    private TextView connText;
    private TextView userHelpText;
    private TextView contactUsText;
    private TextView aboutText;
    private ImageView twinSpaceRedDot;
    /**
     * This field is set only when registerRedDotListener actually registers a listener, and it
     * stays null otherwise, which lets onDestroy skip removal.
     */
    private RedDotManager.OnRedDotVisibilityListener redDotListener;

    @Override
    public String TAG() {
        return "SettingLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_settings;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        titleView = view.findViewById(R.id.title_view);
        userIcon = view.findViewById(R.id.iv_user_icon);
        userName = view.findViewById(R.id.user_name);

        // The user area gets its listener here from a direct lookup, and the userArea field is
        // bound further down only so updateItemVisibility can show or hide it.
        view.findViewById(R.id.user_area).setOnClickListener(clickListener);

        vipItem = view.findViewById(R.id.item_vip);
        vipItem.setOnClickListener(clickListener);

        twinSpaceItem = view.findViewById(R.id.item_twin_space);
        twinSpaceItem.setOnClickListener(clickListener);
        twinSpaceRedDot = view.findViewById(R.id.twin_space_red_dot);

        antiAbnormalItem = view.findViewById(R.id.item_anti_abnormal);
        antiAbnormalItem.setOnClickListener(clickListener);

        connItem = view.findViewById(R.id.item_conn);
        connItem.setOnClickListener(clickListener);
        // The connection row is shown only when the layer's context is an Activity and is hidden
        // otherwise.
        connItem.setVisibility(getContext() instanceof Activity ? View.VISIBLE : View.GONE);

        userHelpItem = view.findViewById(R.id.item_user_help);
        userHelpItem.setOnClickListener(clickListener);

        contactUsItem = view.findViewById(R.id.item_contact_us);
        contactUsItem.setOnClickListener(clickListener);
        aboutItem = view.findViewById(R.id.item_about);
        aboutItem.setOnClickListener(clickListener);

        userArea = view.findViewById(R.id.user_area);

        vipText = view.findViewById(R.id.vip);
        antiAbnormalText = view.findViewById(R.id.anti_abnormal);
        connText = view.findViewById(R.id.conn);
        userHelpText = view.findViewById(R.id.user_help);
        contactUsText = view.findViewById(R.id.contact_us);
        aboutText = view.findViewById(R.id.about);

        // Binding order matters: loadUserInfo and updateItemVisibility use fields assigned above,
        // so they must run after every findViewById.
        loadUserInfo();

        updateItemVisibility();

        if (LinkManager.getSdk().isSupportOpenDebugLayer()) {
            titleView.setTitleOpenDebugLayer(true);
        }

        // Registration pairs with the unregister call in onDestroy, and without that call EventBus
        // would keep a reference to this layer after it is gone.
        EventBus.getDefault().register(this);

        OutlineProvider.clipRoundRect(view.findViewById(R.id.cl_root), net.fennora.carman.theme.dark.R.dimen.r_3);
        registerRedDotListener();
        setupPlaceholder();
        updateTwinSpaceVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterRedDotListener();
    }

    private void registerRedDotListener() {
        // A listener is added only when all three hold: the context is not an Activity, the
        // storage still wants the twin-space dot and the connection is flavor two.
        if (!(getContext() instanceof Activity) && RedDotManager.getStorage().showTwinSpace() && CarConnection.isSpFlavorTwo()) {
            redDotListener = new RedDotManager.OnRedDotVisibilityListener() {
                @Override
                public void onCheckVisibility(RedDotStorage storage) {
                    if (storage.showTwinSpace()) {
                        twinSpaceRedDot.setVisibility(View.VISIBLE);
                    } else {
                        twinSpaceRedDot.setVisibility(View.GONE);
                        // When the storage no longer wants the dot, the listener hides it and
                        // removes itself, so later checks no longer reach this layer. The
                        // redDotListener field still points at it, and onDestroy removes it again.
                        RedDotManager.getInstance().removeOnRedDotVisibilityListener(this);
                    }
                }
            };
            RedDotManager.getInstance().addOnRedDotVisibilityListener(redDotListener);
        }
    }

    private void unregisterRedDotListener() {
        if (redDotListener != null) {
            RedDotManager.getInstance().removeOnRedDotVisibilityListener(redDotListener);
        }
    }

    /**
     * One throttled listener handles every row by comparing view ids, and ids that match no branch
     * are ignored.
     */
    private final ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.item_anti_abnormal) {
                // Both web pages are opened only when the network is reported open, and otherwise
                // a "network closed" toast is shown instead.
                if (NetUtils.isOpenNetWork(getContext())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "");
                    bundle.putBoolean("showLeftCancel", true);
                    bundle.putString("url", HttpConstants.getPreventErrorHelpPage(getContext()));
                    LayerRouter.getInstance().showFragmentWithArgs(new NormalWebviewLayer(), bundle);
                } else {
                    ToastUtil.showToastRes(net.fennora.carman.common.R.string.network_close);
                }
                // The analytics action is recorded on every tap of this row, whether or not the
                // page opened.
                AnalyticsTracker.onAction(NewMotion.ANTI_ABNORMAL_SETTING.value, "");
            } else if (v.getId() == R.id.item_conn) {
                LayerRouter.getInstance().showFragment(new ConnectSettingsLayer());
            } else if (v.getId() == R.id.item_user_help) {
                if (NetUtils.isOpenNetWork(getContext())) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showLeftCancel", true);
                    // The help address is built from the base help URL, a literal 0 and the
                    // language suffix, joined by the path separator. With base "H" and suffix "S"
                    // on Android, where the separator is "/", the url is "H/0/S".
                    bundle.putString("url", HttpConstants.getHelpUrl() + File.separator + 0 + File.separator + HttpConstants.getLanguageSuffix(getContext()));
                    LayerRouter.getInstance().showFragmentWithArgs(new NormalWebviewLayer(), bundle);
                } else {
                    ToastUtil.showToastRes(net.fennora.carman.common.R.string.network_close);
                }
            } else if (v.getId() == R.id.item_contact_us) {
                LayerRouter.getInstance().showFragment(new ContactUsLayer());
            } else if (v.getId() == R.id.item_about) {
                LayerRouter.getInstance().showFragment(new AboutLayer());
            } else if (v.getId() == R.id.user_area) {
                GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
                apiAvailability.isGooglePlayServicesAvailable(getContext());

                // An empty or missing stored token counts as logged out and sends the user to the
                // member-centre login, and any non-empty token opens the personal-info page.
                if (TextUtils.isEmpty(SpUtil.getString(AppContext.getApplication(), "X-TOKEN", ""))) { // login
                    MemberCenterLayer.launchFromContext(getContext());
                } else {
                    LayerRouter.getInstance().showFragment(new PersonalInfoLayer());
                }
            } else if (v.getId() == R.id.item_vip) {
                // The VIP row opens the member centre with source "Setting" when logged in, and
                // otherwise starts login on the phone.
                if (Accounts.isLogin(getContext())) {
                    MemberCenterLayer.startFrom("Setting");
                } else {
                    MemberCenterLayer.loginOnPhone(getContext(), 3);
                }
            } else if (v.getId() == R.id.item_twin_space) {
                // A logged-out user only gets a toast, and nothing else runs.
                if (!Accounts.isLogin(AppContext.getApplication())) {
                    ToastUtil.showToastRes(net.fennora.carman.common.R.string.login_on_phone);
                    return;
                }
                Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
                // Twin space opens only when the topmost remaining activity is a BaseActivity, and
                // the red dot is dismissed in storage just before it opens.
                if (activity instanceof BaseActivity) {
                    RedDotManager.getStorage().dismissTwinSpace();
                    ((BaseActivity) activity).openTwinSpace();
                }
            }
        }
    };

    /**
     * Returns the stored nickname, or an empty string when none is saved.
     */
    public String getNickName() {
        return SpUtil.getString(AppContext.getApplication(), "nick_name", "");
    }

    /**
     * SDK builds follow the SDK's capability flags for about, login area, help and
     * anti-disconnection and always hide VIP. App builds always show about and the user area, and
     * show help and anti-disconnection only when the context is an Activity.
     */
    private void updateItemVisibility() {
        if (Config.isSdk()) {
            if (LinkManager.getSdk().isSupportAboutPage()) {
                aboutItem.setVisibility(View.VISIBLE);
            } else {
                aboutItem.setVisibility(View.GONE);
            }

            if (LinkManager.getSdk().isSupportLogin()) {
                userArea.setVisibility(View.VISIBLE);
            } else {
                userArea.setVisibility(View.GONE);
            }

            if (LinkManager.getSdk().isSupportUseHelp()) {
                userHelpItem.setVisibility(View.VISIBLE);
            } else {
                userHelpItem.setVisibility(View.GONE);
            }

            if (LinkManager.getSdk().isSupportAntiDisconnection()) {
                antiAbnormalItem.setVisibility(View.VISIBLE);
            } else {
                antiAbnormalItem.setVisibility(View.GONE);
            }

            vipItem.setVisibility(View.GONE);

        } else {
            aboutItem.setVisibility(View.VISIBLE);
            userArea.setVisibility(View.VISIBLE);
            userHelpItem.setVisibility(getContext() instanceof Activity ? View.VISIBLE : View.GONE);
            antiAbnormalItem.setVisibility(getContext() instanceof Activity ? View.VISIBLE : View.GONE);
            // VIP is shown if any one of three holds: Mapbox is open, twin space is showable on a
            // non-flavor-two connection, or Google navigation is visible.
            if (MapboxPresenter.isMapboxOpen() || (VmConfig.isTwinSpaceShowable() && !CarConnection.isSpFlavorTwo()) || GoogleNaviBridge.getImpl().isGoogleNaviVisible()) {
                vipItem.setVisibility(View.VISIBLE);
            } else {
                vipItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An Activity context returns early with the row hidden. Otherwise only flavor-two connections
     * query the VM bridge for the ROM install state, which is logged.
     */
    private void updateTwinSpaceVisibility() {
        if (getContext() instanceof Activity) {
            twinSpaceItem.setVisibility(View.GONE);
            return;
        }
        if (CarConnection.isSpFlavorTwo()) {
            boolean rom = VMBridge.getImpl().isRomNotInstalled();
            L.d(TAG(), "isRomNotInstalled=" + rom);
            if (rom) {
                twinSpaceItem.setVisibility(View.GONE);
            } else {
                twinSpaceItem.setVisibility(View.GONE);
            }
        } else {
            twinSpaceItem.setVisibility(View.GONE);
        }
    }

    private void setupPlaceholder() {}

    /**
     * Fills the header in one of three ways: with no token it shows the login prompt and default
     * image, with a token but no avatar it shows the nickname and a generic user icon, and with
     * both it loads the avatar URL through Glide.
     */
    private void loadUserInfo() {
        String token = SpUtil.getString(AppContext.getApplication(), "X-TOKEN", "");
        String icon = SpUtil.getString(getContext(), "avatar", "");

        if (TextUtils.isEmpty(token)) {
            userName.setText(net.fennora.carman.common.R.string.login_by_google);
            userIcon.setImageResource(net.fennora.carman.theme.dark.R.drawable.unlog_default);
        } else {
            String nickName = SpUtil.getString(getContext(), "nick_name", "");
            userName.setText(nickName);
            if (TextUtils.isEmpty(icon)) {
                userIcon.setImageResource(net.fennora.carman.theme.dark.R.drawable.general_icon_im_user_circle);
            } else {
                // If the download fails Glide shows the logged-out default image, and
                // DiskCacheStrategy.ALL caches both the fetched data and the decoded result.
                RequestOptions options = new RequestOptions()
                        .error(net.fennora.carman.theme.dark.R.drawable.unlog_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // The target receives the avatar view, the x150 dimension converted to whole
                // pixels and the same default image.
                GlideRoundImageViewTarget target = new GlideRoundImageViewTarget(userIcon, (int) getContext().getResources().getDimension(net.fennora.carman.common.R.dimen.x150), net.fennora.carman.theme.dark.R.drawable.unlog_default);
                // Glide is given the application context, so the request is not tied to this
                // layer's lifecycle.
                Glide.with(getContext().getApplicationContext())
                        .asBitmap()
                        .load(icon)
                        .apply(options)
                        .into(target);
            }
        }
    }

    /**
     * Runs on the main thread because it sets view text. A login message refreshes only the name,
     * a token error restores the login prompt and all other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if (TextUtils.equals(msg, "http_login_success_vip_info")) {
            userName.setText(getNickName());
        } else if (TextUtils.equals(msg, "http_token_error")) {
            userName.setText(net.fennora.carman.common.R.string.login_by_google);
        }
    }

    @Override
    public void onLayerResult(int requestCode, int resultCode, Bundle bundle) {
        super.onLayerResult(requestCode, resultCode, bundle);
        // The header reloads only when the result is RESULT_OK and the request code is 114.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 114) {
                loadUserInfo();
            }
        }
    }

    /**
     * Reloading on every resume picks up login or profile changes made while another page was in
     * front.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
    }
}
