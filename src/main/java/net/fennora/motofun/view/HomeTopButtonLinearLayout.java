/*
 * A custom layout for the top area of the home screen. It shows the remaining distance and a
 * percentage value, the car-info, store and weather entries, and an engine banner image. Values
 * come from three sources: the VANCacheManager cache, which is read at construction and after a
 * config response; BLE data callbacks, which update the texts by key; and the ConnectHelper
 * config, which decides which entries are visible, the mall URL and the banner. The view registers
 * itself as a BLE listener and as the ConnectHelper config listener while it is being built,
 * registers for BLE again when attached, and drops both registrations when detached. Text changes
 * are made through ThreadUtils.runOnMainThread or post.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.ble.BleDataController;

import listener.BleListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.layer.NormalWebviewLayer;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.ScreenSize;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.ConnectHelper;
import net.fennora.carman.utils.ECUtils;
import net.fennora.carman.utils.L;
import net.fennora.motofun.R;
import net.fennora.motofun.fragment.VANFragment;

import org.greenrobot.eventbus.EventBus;

import app.home.VANCacheManager;

/**
 * 首页顶部view 置顶顶部按钮
 **/
public class HomeTopButtonLinearLayout extends ConstraintLayout implements BleListener, ConnectHelper.OnConfigDataListener {

    private static final String TAG = HomeTopButtonLinearLayout.class.getSimpleName();

    private ImageView engineShadowImage;
    private Context context;
    /**
     * Default store address, kept until refreshHomeViews reads a non-empty mall URL from
     * ConnectHelper; openMallPage passes it as the "url" argument.
     */
    private String mallUrl = "https://www.shop.example/";
    private TextView remainingText, oilText;
    private TextView weatherText;

    private LinearLayout oilLayout;
    private ImageView engineImage;
    private ConnectStatusView connectStatusView;
    private ImageView oilIcon;
    private LinearLayout weatherLayout;
    private LinearLayout storeLayout;
    private LinearLayout carInfoLayout;
    /**
     * One listener serves both the car-info and store buttons and picks the action by view id; any
     * other id does nothing.
     */
    private final ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_beloved_car) {
                openCarInfo();
            } else if (v.getId() == R.id.btn_store) {
                openMallPage();
            }

        }
    };

    /**
     * Both constructors do all setup in initViews, so listeners are registered as soon as the view
     * is inflated.
     */
    public HomeTopButtonLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeTopButtonLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 刷新车辆数据展示
     */
    private void refreshVanInfo() {
        // The log line calls init() once more before the main-thread block calls it again.
        L.d(TAG, "VANCacheManager.get(getContext()).createData():" + VANCacheManager.getInstance(getContext()).init());
        // Nothing changes when init() returns false. Otherwise a mileage of "120" shows as "120km"
        // and a capacity of "45" shows as "45%", because %% is a literal percent sign.
        ThreadUtils.runOnMainThread(() -> {
            if (VANCacheManager.getInstance(getContext()).init()) {
                if (remainingText != null) {
                    remainingText.setText(String.format("%skm", VANCacheManager.getInstance(getContext()).getMileageRetainInfo()));
                }
                if (oilText != null) {
                    oilText.setText(String.format("%s%%", VANCacheManager.getInstance(getContext()).getCapacityInfo()));
                }
            }
        });


    }

    /**
     * 打开商城webview
     */
    private void openMallPage() {
        Bundle bundle = new Bundle();
        bundle.putString("url", mallUrl);
        bundle.putBoolean("isChangeTitle", true);
        // The URL and the title flag travel as arguments to a new NormalWebviewLayer shown through
        // LayerRouter.
        LayerRouter.getInstance().showFragmentWithArgs(new NormalWebviewLayer(), bundle);
    }

    /**
     * Visibility follows the ConnectHelper switches "1" and "3" as they stand. GONE also removes
     * the view from layout. The null checks cover layouts in which findViewById found no such
     * view.
     */
    private void refreshMotorSwitches() {
        if (oilLayout != null)
            oilLayout.setVisibility(ConnectHelper.get().isMotorSwitchOn("1")
                    ? View.VISIBLE : View.GONE);
        if (remainingText != null)
            remainingText.setVisibility(ConnectHelper.get().isMotorSwitchOn("3")
                    ? View.VISIBLE : View.GONE);
    }

    private void refreshHomeViews() {
        // The whole refresh is queued on the view's message queue, so it runs on the UI thread
        // after the current work finishes, including when onConfigResponse triggers it.
        post(() -> {
            // An empty URL keeps the previous mallUrl rather than clearing it.
            if (TextUtils.isEmpty(ConnectHelper.get().getMallUrl())) {
                L.w(TAG, "mall url is null");
            } else {
                mallUrl = ConnectHelper.get().getMallUrl();
            }

            refreshMotorSwitches();

            // The Easyride build hides all three entries. Otherwise car-info and weather follow
            // isSupportCarInfo, and the store is always shown.
            if (Config.isMotoEasyride()) {
                carInfoLayout.setVisibility(View.GONE);
                storeLayout.setVisibility(View.GONE);
                weatherLayout.setVisibility(View.GONE);
            } else {
                carInfoLayout.setVisibility(ConnectHelper.get().isSupportCarInfo() ? View.VISIBLE : View.GONE);
                storeLayout.setVisibility(View.VISIBLE);
                weatherLayout.setVisibility(ConnectHelper.get().isSupportCarInfo() ? View.VISIBLE : View.GONE);
            }
            String engineImageURL = ConnectHelper.get().getHomeIndexBanner();
            // Without a banner URL, the bundled engine image is scaled to the screen. With one,
            // Glide shows a transparent placeholder while loading, falls back to the bundled
            // engine drawable on error, and caches to disk. The shadow is hidden only in the URL
            // branch.
            if (TextUtils.isEmpty(engineImageURL)) {
                engineImage.setImageBitmap(createEngineBitmap());
            } else {
                // Reapplies the context's current configuration and display metrics to both its
                // own resources and the application's resources before the load starts.
                updateResources();
                RequestOptions requestOptions = new RequestOptions()
                        .fitCenter()
                        .placeholder(R.drawable.transparent)
                        .error(R.drawable.moto_home_top_engine)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(engineImageURL).apply(requestOptions).into(engineImage);
                if (engineShadowImage != null) {
                    engineShadowImage.setVisibility(INVISIBLE);
                }
            }
        });
    }

    /**
     * Acts only when the context is a BaseActivity. If car info is supported it pushes a
     * VANFragment; otherwise it posts the string event "to_qr_scan" on EventBus.
     */
    private void openCarInfo() {
        if (context instanceof BaseActivity) {
            if (ConnectHelper.get().isSupportCarInfo()) {
                ((BaseActivity) context).addFragment(new VANFragment(), true);
            } else {
                EventBus.getDefault().post("to_qr_scan");
            }
        }
    }

    private void initViews(Context context) {
        this.context = context;
        // Both layouts must provide btn_beloved_car, btn_store, ll_weather and iv_top_engine,
        // because these views are used later without null checks.
        inflate(context, Config.isMoto() ? R.layout.layout_home_top_button_motofun : R.layout.layout_home_top_button_easyride, this);
        weatherText = findViewById(R.id.tv_weather);
        oilLayout = findViewById(R.id.ll_oil);

        engineImage = findViewById(R.id.iv_top_engine);
        engineShadowImage = findViewById(R.id.img_engine_shadow);
        carInfoLayout = findViewById(R.id.btn_beloved_car);
        weatherLayout = findViewById(R.id.ll_weather);
        storeLayout = findViewById(R.id.btn_store);
        carInfoLayout.setOnClickListener(clickListener);

        remainingText = findViewById(R.id.tv_remaining);
        oilText = findViewById(R.id.tv_oil);
        connectStatusView = findViewById(R.id.v_connect);
        oilIcon = findViewById(R.id.ic_oil);
        findViewById(R.id.btn_store).setOnClickListener(clickListener);

        // The views are looked up before any refresh runs, since refreshVanInfo and
        // refreshMotorSwitches read them straight away.
        getWeatherLive();
        refreshHomeViews();
        BleDataController.getInstance().addListener(this);
        ConnectHelper.get().setConfigDataListener(this);

        refreshVanInfo();
        refreshMotorSwitches();
        // An alpha of 180 out of 255 draws the oil icon partly transparent.
        if (oilIcon != null)
            oilIcon.setImageAlpha(180);
    }


    private void getWeatherLive() {
    }

    private void updateResources() {
        Configuration configuration = context.getResources().getConfiguration();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        context.getResources().updateConfiguration(configuration, displayMetrics);
        AppContext.getApplication().getResources().updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Scales the bundled engine drawable to the screen's shorter side and keeps its aspect ratio.
     * For example, an 800x400 bitmap with a min side of 1080 becomes 1080x540.
     */
    private Bitmap createEngineBitmap() {
        Bitmap engineBitmap = BitmapFactory.decodeResource(getResources(), net.fennora.carman.theme.dark.R.drawable.moto_home_top_engine);
        float width = engineBitmap.getWidth();
        float height = engineBitmap.getHeight();
        int minSize = ScreenSize.getMinSide();
        return Bitmap.createScaledBitmap(engineBitmap, minSize, (int) (minSize * height / width), true);
    }

    /**
     * The switches are refreshed on every callback, but the map is read only when car info is
     * supported. Keys are Bytes and values are Integers. Key 6 sets the percentage text and key 12
     * sets the distance text, so {6→72} shows "72%". Other keys are ignored, and each update is
     * posted with its own captured value.
     */
    @Override
    public void onBleDataChanged(HashMap hashMap) {
        if (!ConnectHelper.get().isSupportCarInfo()) {
            refreshMotorSwitches();
            return;
        }
        refreshMotorSwitches();
        Iterator iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Integer index = (Integer) entry.getValue();
            switch (((Byte) entry.getKey()).byteValue()) {
                case 6:
                    ThreadUtils.runOnMainThread(() -> oilText.setText(String.format("%d%%", index)));
                    break;
                case 12:
                    ThreadUtils.runOnMainThread(() -> remainingText.setText(String.format("%dkm", index)));
                    break;
            }
        }
    }

    /**
     * Gives callers the connection status view found in the inflated layout.
     */
    public ConnectStatusView getvConnect() {
        return connectStatusView;
    }

    /**
     * Runs the same way whether isSuccess is true or false. It saves the default cache before
     * reloading values, posts "event_mirror_switch", refreshes the entries and banner, and records
     * the navigation mode from the custom data.
     */
    @Override
    public void onConfigResponse(boolean isSuccess) {
        L.d(TAG, "onConfigResponse: " + isSuccess);
        VANCacheManager.getInstance(AppContext.getApplication()).saveDefaultCache();
        refreshVanInfo();
        EventBus.getDefault().post("event_mirror_switch");
        refreshHomeViews();
        ECUtils.recordSupportGoogleNaviMode(ConnectHelper.get().getCustomData());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps the registration made in the constructor from being doubled
        // when the view is attached.
        BleDataController.getInstance().removeListener(this);
        BleDataController.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the config and data callbacks once the view leaves the window.
        ConnectHelper.get().setConfigDataListener(null);
        BleDataController.getInstance().removeListener(this);

    }
}
