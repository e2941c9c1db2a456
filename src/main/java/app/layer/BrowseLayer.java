/*
 * Hosts an embedded browser view inside a mirror layer and shows a one-time reminder dialog over
 * it until its enter button stores a shared-preference flag. onCreate binds the views, adds a
 * BrowserViewContainer to the container and registers the layer as a BrowserManager callback.
 * onResume reapplies the theme, may show the dialog, registers again and refreshes the browser
 * view; onPause hides the dialog and unregisters. onDestroy destroys the shared controller and
 * drops the title view. The title's keyboard button goes through TopClickListener, which calls
 * doAddress to open the web view activity.
 */
package app.layer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.StringHelper;

import net.fennora.carman.BrowserManager;
import net.fennora.carman.common.base.DisplayConfig;
import net.fennora.carman.common.base.DisplayMode;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.MirrorToast;
import net.fennora.carman.common.base.mirror.TitleBackClickListener;
import net.fennora.carman.common.base.mirror.TitleHomePageClickListener;
import app.click.SingleClickListener;
import net.fennora.carman.mirror.LayerBorwseTitleView;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.ScreenBrightnessUtils;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.view.BrowserViewContainer;
import net.fennora.carman.view.BrowserWebViewActivity;

import org.greenrobot.eventbus.EventBus;

import browser.BrowserCallback;
import browser.BrowserController;

public class BrowseLayer extends MirrorLayer implements BrowserCallback {
    private LinearLayout container;
    private LayerBorwseTitleView titleView;
    private BrowserViewContainer browserView;
    private ConstraintLayout dialogLayout;
    /**
     * Together with screenMode, a snapshot taken in onCreate and compared in onSplitMirrorStart to
     * detect a display change.
     */
    private int orientation;
    private DisplayMode screenMode;

    @Override
    public void onPageChanged() {

    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        this.orientation = DisplayConfig.getInstance().getOrientation();
        this.screenMode = DisplayConfig.getInstance().getScreenMode();
        // The reminder overlay; it stays hidden until onResume finds the preference flag unset.
        this.dialogLayout = view.findViewById(net.fennora.carman.ec.R.id.ct_dialog);
        OutlineProvider.clipRoundRect(view.findViewById(net.fennora.carman.ec.R.id.v_top), net.fennora.carman.theme.dark.R.dimen.r_2);
        titleView = view.findViewById(net.fennora.carman.ec.R.id.ll_title);
        // Storing true makes the check in onResume skip the dialog from then on, because the flag
        // lives in SpUtil storage rather than in this object.
        view.findViewById(net.fennora.carman.ec.R.id.enter_button).setOnClickListener(v -> {
            SpUtil.put(getContext(), "sp_browse_remain_dialog_show", true);
            dialogLayout.setVisibility(View.GONE);
        });
        // Setting a click listener makes the overlay clickable, so taps on it are consumed by it
        // rather than reaching the views beneath.
        dialogLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
            }
        });

        titleView.setTitleBackClickListener(new TitleBackClickListener() {
            @Override
            public void onBackClick() {
            }
        });
        // The listener keeps a reference to this layer so it can call doAddress after the
        // permission check.
        titleView.setTitleKeyBoardClickListener(new TopClickListener(this));
        titleView.setTitleHomePageClickListener(new TitleHomePageClickListener() {
            @Override
            public void onHomePageClick() {

            }
        });

        container = view.findViewById(net.fennora.carman.ec.R.id.ll_container);
        // Built in code and given MATCH_PARENT in both directions, so it fills the container.
        browserView = new BrowserViewContainer(getContext());
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(browserView, layoutParams);
        // Paired with removeCallback in onPause; onResume registers again so callbacks come back
        // after a pause.
        BrowserManager.getInstance().addCallback(this);
    }

    @Override
    public int getLayoutId() {
        return net.fennora.carman.ec.R.layout.layer_browse;
    }

    @Override
    public void onResume() {
        super.onResume();
        onThemeChanged();
        // Defaults to false, so the dialog shows on every resume until the enter button has been
        // pressed once.
        boolean isFirst = SpUtil.getBoolean(getContext(), "sp_browse_remain_dialog_show", false);
        if (!isFirst) {
            if (browserView != null) {
                // Posted to the browser view's queue, so the overlay becomes visible after the
                // current resume work has finished.
                browserView.post(() -> dialogLayout.setVisibility(View.VISIBLE));
            }
        }

        BrowserManager.getInstance().addCallback(this);
        if (titleView != null) {
            titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward_invalid);
        }

        if (browserView != null) {
            browserView.onNotifyChange();
            browserView.changeAdapter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (browserView != null) {
            dialogLayout.setVisibility(View.GONE);
        }
        // onCardClick only logs in this class.
        onCardClick();
        BrowserManager.getInstance().removeCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller comes from the BrowserManager singleton, so destroying it here affects
        // any other holder of that controller.
        if (BrowserManager.getInstance().getController() != null) {
            BrowserManager.getInstance().getController().destroy();
        }
        if (titleView != null) {
            titleView.clearListeners();
            // Nulling it makes the null checks in onResume and onThemeChanged skip title updates
            // after destruction.
            titleView = null;
        }
    }

    @Override
    public void onLifeCycleDestroy() {
        L.d(TAG(), "onLifeCycleDestroy");
        // A plain string event; doAddress posts the matching keyboard event when the activity is
        // opened.
        EventBus.getDefault().post("event_car_info_browser_keyboard_cancel");
    }

    @Override
    public void onCardClick() {
        L.d(TAG(), "onCardClick");
    }


    /**
     * Pushes the theme to the browser view, resets the three title icons and notifies the
     * controller; called at the start of onResume.
     */
    public void onThemeChanged() {
        if (browserView != null) {
            browserView.onThemeChanged();
        }
        if (titleView != null) {
            titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward_invalid);
            titleView.setIv_homeImage(R.drawable.theme_ivi_common_title_ic_homepage_invalid);
            titleView.setIv_backImage(R.drawable.theme_ivi_common_title_ic_back_pressed);
        }
        BrowserController controller = BrowserManager.getInstance().getController();
        if (controller != null) {
            controller.onThemeChanged();
        }
    }

    @Override
    public void onWebTouch(float dx, float dy, boolean isDown, boolean isMove) {

    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {

    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public void onSplitMirrorStartBegin() {
        super.onSplitMirrorStartBegin();
        L.d(TAG(), "onSplitMirrorStartBegin");
    }

    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
        L.d(TAG(), "onSplitMirrorStart");

        if (browserView != null) {
            browserView.changeAdapter();
        }

        // The snapshot is never refreshed, so once orientation or screen mode differs from the
        // value seen in onCreate, every later split start hides the dialog.
        if (orientation != DisplayConfig.getInstance().getOrientation() || screenMode != DisplayConfig.getInstance().getScreenMode()) {
            dialogLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSplitMirrorStopBegin() {
        super.onSplitMirrorStopBegin();
        L.d(TAG(), "onSplitMirrorStopBegin");
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        L.d(TAG(), "onSplitMirrorStop");

        if (browserView != null) {
            browserView.changeAdapter();
        }
    }

    @Override
    public String TAG() {
        return "BrowseLayer";
    }

    /**
     * Package-private entry used by TopClickListener once the overlay permission is present. With
     * the screen on and unlocked it starts the activity from the current activity with
     * FLAG_ACTIVITY_NEW_TASK and a come_from extra; if there is no current activity nothing
     * starts, but the keyboard event is still posted. Otherwise it only shows a toast.
     */
    final void doAddress() {
        if (!ScreenBrightnessUtils.isScreenOffOrLocked()) {
            Activity childActivity = net.fennora.carman.ActivityStackManager.getInstance().getCurrentActivity();
            Intent intent = new Intent(getContext(), BrowserWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("come_from", "BrowseLayer");
            if (childActivity != null) {
                childActivity.startActivity(intent);
            }
            EventBus.getDefault().post("event_car_info_browser_keyboard");
        } else {
            MirrorToast.show(getContext(), StringHelper.getKeepAppOpenHint());
        }
    }
}
