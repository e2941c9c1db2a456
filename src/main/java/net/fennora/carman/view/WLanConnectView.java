/*
 * A ConstraintLayout page inflated from view_wlan_connect that ConnectLayer uses as a selectable
 * page. Its only behaviour is the help link, which hands a new WifiConnectHelpLayer to the
 * LayerRouter instance. onShow does nothing.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.mirror.ConnectLayer;
import net.fennora.carman.mirror.WifiConnectHelpLayer;

/**
 * Page asking the user to connect the phone and the car over WLAN; its help opens the steps
 * (WifiConnectHelpLayer).
 */
public class WLanConnectView extends ConstraintLayout implements ConnectLayer.SelectablePage {

    public WLanConnectView(Context context) {
        this(context, null);
    }

    public WLanConnectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_wlan_connect, this);
        // A tap on tv_wlan_help arrives in onSingleClick. Each delivered tap creates a fresh help
        // layer.
        findViewById(R.id.tv_wlan_help).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                LayerRouter.getInstance().showFragment(new WifiConnectHelpLayer());
            }
        });
    }

    /**
     * Required by SelectablePage; this page has nothing to refresh when it is selected.
     */
    @Override
    public void onShow() {
    }
}
