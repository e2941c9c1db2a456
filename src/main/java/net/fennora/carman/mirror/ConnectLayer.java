/*
 * Builds the connection screen. It reads a connection-capability value, shows a USB tab, a WLAN
 * tab or both, and puts one prebuilt page for each shown tab into a ViewPager2. onCreate runs
 * initViews before initListeners, so the initial tab check made in initViews never reaches the tab
 * listener, and the pager simply starts on its first page. After that only the radio buttons move
 * the pager, since swiping is disabled. Each page selection calls onShow on pages that implement
 * SelectablePage, and the back button pops this layer from LayerRouter.
 */
package net.fennora.carman.mirror;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.links.LinkManager;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.R;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.KeyboardStatus;
import net.fennora.carman.utils.L;
import net.fennora.carman.view.USBConnectView;
import net.fennora.carman.view.WLanConnectView;

public class ConnectLayer extends MirrorLayer {
    private ViewPager2 viewPager;
    /**
     * Page views in pager order, also read by the page callback; when both tabs are shown, USB is
     * at index 0 and WLAN at index 1.
     */
    private List connectViews;
    private RadioButton usbRadio ;
    private RadioButton wlanRadio;
    private View backView;

    @Override
    public int getLayoutId() {
        return R.layout.layer_connect;
    }

    @Override
    public String TAG() {
        return "ConnectLayer";
    }

    @Override
    public void onCreate(View layerView) {
        super.onCreate(layerView);

        initViews(layerView);

        initListeners();
    }

    private void initViews(View layerView) {

        usbRadio = layerView.findViewById(R.id.rb_usb);
        wlanRadio = layerView.findViewById(R.id.rb_wlan);
        backView = layerView.findViewById(R.id.iv_back);
        viewPager = layerView.findViewById(R.id.vp_connect);
        // Swiping is disabled so that the radio tabs are the only way to change pages.
        viewPager.setUserInputEnabled(false);
        connectViews = new ArrayList();
        if (Config.isSdk()) {
            // In SDK mode the capability value comes from the link SDK; otherwise it comes from
            // CarConnection's stored value, and both branches apply the same rule to it.
            int sdkConnectType = LinkManager.getSdk().supportConnect(-1);
            L.d(TAG(), "conntectType is: " + sdkConnectType);
            // Audio support together with any wireless option gives both tabs: the Bluetooth flag,
            // the Wi-Fi flag, or Wi-Fi Direct, which is checked without the value. Audio alone
            // gives USB only, and wireless alone gives WLAN only. With none of these, no page is
            // added and the tab visibility is left as the layout set it.
            if (CarConnection.isSupportAudio(sdkConnectType) && (CarConnection.isSupportBtTrue(sdkConnectType) || CarConnection.isSupportWifiFlag(sdkConnectType)|| CarConnection.isSupportWifiDirect())) {
                usbRadio.setVisibility(View.VISIBLE);
                wlanRadio.setVisibility(View.VISIBLE);
                USBConnectView usbConnectView = new USBConnectView(getContext());
                connectViews.add(usbConnectView);
                WLanConnectView wLanConnectView = new WLanConnectView(getContext());
                connectViews.add(wLanConnectView);
            } else if (CarConnection.isSupportAudio(sdkConnectType)) {
                usbRadio.setVisibility(View.VISIBLE);
                wlanRadio.setVisibility(View.GONE);
                USBConnectView usbConnectView = new USBConnectView(getContext());
                connectViews.add(usbConnectView);
            } else if (CarConnection.isSupportBtTrue(sdkConnectType) || CarConnection.isSupportWifiFlag(sdkConnectType)|| CarConnection.isSupportWifiDirect()) {
                usbRadio.setVisibility(View.GONE);
                wlanRadio.setVisibility(View.VISIBLE);
                WLanConnectView wLanConnectView = new WLanConnectView(getContext());
                connectViews.add(wLanConnectView);
            } else {
                L.e(TAG(), "config errror");
            }
        } else {
            // Same decision as the SDK branch, applied to the value from
            // CarConnection.getSupportConnectFromSp.
            int conntectType = CarConnection.getSupportConnectFromSp();

            L.d(TAG(), "conntectType is: " + conntectType);
            if (CarConnection.isSupportAudio(conntectType) && (CarConnection.isSupportBtTrue(conntectType) || CarConnection.isSupportWifiFlag(conntectType) || CarConnection.isSupportWifiDirect())) {
                usbRadio.setVisibility(View.VISIBLE);
                wlanRadio.setVisibility(View.VISIBLE);
                USBConnectView usbConnectView = new USBConnectView(getContext());
                connectViews.add(usbConnectView);
                WLanConnectView wLanConnectView = new WLanConnectView(getContext());
                connectViews.add(wLanConnectView);
            } else if (CarConnection.isSupportAudio(conntectType)) {
                usbRadio.setVisibility(View.VISIBLE);
                wlanRadio.setVisibility(View.GONE);
                USBConnectView usbConnectView = new USBConnectView(getContext());
                connectViews.add(usbConnectView);
            } else if (CarConnection.isSupportBtTrue(conntectType) || CarConnection.isSupportWifiFlag(conntectType) || CarConnection.isSupportWifiDirect()) {
                usbRadio.setVisibility(View.GONE);
                wlanRadio.setVisibility(View.VISIBLE);
                WLanConnectView wLanConnectView = new WLanConnectView(getContext());
                connectViews.add(wLanConnectView);
            } else {
                L.e(TAG(), "config errror");
            }
        }
        // The adapter keeps a reference to connectViews rather than a copy, so the list must not
        // change after this point without notifying the adapter.
        viewPager.setAdapter(new ConnectPagerAdapter(getContext(), connectViews));
        // Checked before any listener exists, so this only sets the tab state; the pager stays on
        // item 0, which is the WLAN page when WLAN is the only tab.
        if (usbRadio.getVisibility() == View.VISIBLE) {
            usbRadio.setChecked(true);
        } else {
            wlanRadio.setChecked(true);
            wlanRadio.setCompoundDrawablesRelative(null, null, null, null);
        }
        KeyboardStatus.hideKeyboard(getContext());
    }

    private void initListeners() {
        backView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (view.getId() == R.id.iv_back) {
                    // Leaves the connection screen by popping this layer from LayerRouter.
                    LayerRouter.getInstance().popLayer();

                }
            }
        });

        // Maps tabs to fixed pager indexes, USB to 0 and WLAN to 1, without smooth scrolling; the
        // event for the tab being unchecked is ignored.
        CompoundButton.OnCheckedChangeListener tabChangeListener = (btn, isChecked) -> {
            if (btn.getId() == R.id.rb_usb && isChecked) {
                viewPager.setCurrentItem(0, false);
            } else if (btn.getId() == R.id.rb_wlan && isChecked) {
                viewPager.setCurrentItem(1, false);
            }
        };

        usbRadio.setOnCheckedChangeListener(tabChangeListener);
        wlanRadio.setOnCheckedChangeListener(tabChangeListener);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Calls onShow on the newly selected page if it implements SelectablePage; the
                // bounds check keeps out positions beyond the page list.
                if (connectViews != null && position < connectViews.size()) {
                    Object pageView = connectViews.get(position);
                    if (pageView instanceof SelectablePage) {
                        ((SelectablePage) pageView).onShow();
                    }
                }
            }
        });
    }

    /**
     * Holder for one prebuilt page; the MATCH_PARENT parameters are set because ViewPager2
     * requires its pages to fill the pager.
     */
    private static class PageViewHolder extends RecyclerView.ViewHolder {
        public PageViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Adapter over views that are already built, instead of inflating one per position. Because
     * getItemViewType returns the position, every position has its own view type. So
     * onCreateViewHolder can pick the view by viewType, and RecyclerView never hands one page's
     * holder to another position. Binding therefore has nothing to do.
     */
    private static class ConnectPagerAdapter extends RecyclerView.Adapter {
        private final List views;
        private final Context context;

        public ConnectPagerAdapter(Context context, List views) {
            this.context = context;
            this.views = views;
        }

        @Override
        public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PageViewHolder((View) views.get(viewType));
        }

        @Override
        public int getItemCount() {
            return views.size();
        }

        public void bindItem(PageViewHolder holder, int position) {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((PageViewHolder) holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Implemented by pages that need a callback each time the pager selects them.
     */
    public interface SelectablePage {
        void onShow();
    }
}
