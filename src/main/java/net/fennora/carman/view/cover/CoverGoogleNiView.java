/*
 * A full-screen cover view with a title, a back control and a stop-navigation control, which
 * reports clicks to an optional CoverNiActionListener. Every constructor runs init, which sizes
 * the view to fill its parent and inflates the layout in onCreate. The stop control is visible
 * only if, at inflation, Google Maps is the active and enabled map and navigation is running.
 * Pressing it stops guidance in GoogleMapInfoManager and BridgeProxy before notifying the
 * listener. The listener is read at click time, so setting it after construction still takes
 * effect.
 */
package net.fennora.carman.view.cover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.event.MessageEvent;

import app.galsatro.BridgeProxy;

import app.navi.google.GoogleMapInfoManager;

import net.fennora.carman.bridge.GoogleMapSdkBridge;
import net.fennora.carman.ec.R;
import net.fennora.carman.utils.GeneralUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MapHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoverGoogleNiView extends FrameLayout {

    /**
     * The back control, onBackPressed and the stop control all call this listener. If it is unset,
     * back clicks do nothing, while stopping navigation still runs.
     */
    public interface CoverNiActionListener {
        void onBackClicked();

        void onStopNavigation();
    }

    public static final String TAG = "CoverNiView";

    private Context context;
    private CoverNiActionListener actionListener;

    public CoverGoogleNiView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * The bundle is not used, so this behaves exactly like the context-only constructor.
     */
    public CoverGoogleNiView(@NonNull Context context, Bundle bundle) {
        super(context);
        this.context = context;
        init();
    }

    public CoverGoogleNiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onCreate();
    }

    /**
     * Returns true only when a listener exists to take the back press; otherwise false tells the
     * caller to handle it.
     */
    public boolean onBackPressed() {
        if (actionListener != null) {
            actionListener.onBackClicked();
            return true;
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    protected void onCreate() {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_cover_google_ni, this, true);
        view.findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onBackClicked();
                }
            }
        });


        TextView tvStopNavi = view.findViewById(R.id.tv_stop_navi);
        // Visibility is decided once at inflation and is not checked again if navigation starts or
        // ends while the cover is showing.
        if (MapHelper.isGoogleMap() && GoogleMapSdkBridge.getInstance().enableGoogleMap() && GoogleMapInfoManager.getInstance().isNavigationActive()) {
            tvStopNavi.setVisibility(VISIBLE);
        } else {
            tvStopNavi.setVisibility(GONE);
        }
        tvStopNavi.setOnClickListener(v -> {
            // At click time this checks again that the map is available, but it does not check
            // whether navigation is still active.
            if (MapHelper.isGoogleMap() && GoogleMapSdkBridge.getInstance().enableGoogleMap()) {
                GoogleMapInfoManager.getInstance().stopGuidance();
                BridgeProxy.getInstance().stopNavigation();
                if (actionListener != null) {
                    actionListener.onStopNavigation();
                }
            }
        });

        ((TextView) view.findViewById(R.id.tv_title)).setText(GeneralUtil.getFormatString(context.getString(net.fennora.carman.common.R.string.cover_ni_title), context));

        // Inflation ends with the view visible, so a freshly built cover shows without a separate
        // onShow call.
        onShow();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {

    }

    /**
     * Only visibility changes here; the layout and listener stay in place, so onShow brings back
     * the same view.
     */
    public void onHide() {
        L.d(TAG, "onHide");
        setVisibility(GONE);
    }

    public void onShow() {
        L.d(TAG, "onShow");
        setVisibility(VISIBLE);
    }

    public void setActionListener(CoverNiActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
