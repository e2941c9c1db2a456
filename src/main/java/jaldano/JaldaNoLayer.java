/*
 * Hosts a WebView that loads the page served by the connected recorder and turns its JavaScript
 * messages into native actions. A WebMessageHandler on the main looper takes messages from the
 * JavaScript interface and from the two buttons, and dispatches on plugin, func and params to
 * start downloads, hide the header or save a screenshot. The same handler receives CONNECT_SUCCESS
 * or CONNECT_FAIL to switch between the web page and a no-connection view. The title badge counts
 * incomplete downloads and is refreshed from EventBus events. onCreate starts the controller and
 * registers for events; onDestroy stops the controller, unregisters and destroys the web bridge.
 */
package jaldano;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fennora.carman.jaldaNo.model.JSDownloadParams;
import net.fennora.carman.jaldaNo.presenter.WebViewJavaScriptInterface;
import net.fennora.carman.jaldaNo.view.LayerBadgeNumTitleView;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.httpapi.HttpConstants;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.ImageBase64ToFile;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.WeakReferenceHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import recorder.JaldaNoDownloadManager;
import recorder.ScreenShotCapture;
import recorder2.JaldaNoController;
import recorder2.WebViewPresenter;
import app.recorder.RecorderRepository;
import events.DownloadTaskEvent;

/**
 * @Description 行车记录仪
 */
public class JaldaNoLayer extends MirrorLayer implements WebViewPresenter.CustomViewListener {

    /**
     * Its visibility is changed by the hide_header command and forced back to visible on
     * CONNECT_FAIL.
     */
    private LayerBadgeNumTitleView titleView;
    private WebView webView;
    /**
     * Wraps webView: it loads the page, registers the JavaScript interface and forwards pause,
     * resume and destroy.
     */
    private WebViewPresenter webBridge;
    private AppCompatTextView noConnectView;
    /**
     * Holds the full-screen custom view that the page requests through onShowCustomView.
     */
    private FrameLayout webContainer;
    private View emptyBgView;
    /**
     * Started with the message handler in onCreate and stopped in onDestroy; isConnected picks the
     * first screen state.
     */
    private JaldaNoController recorderManager;

    private void downloadItem(JSDownloadParams params) {
        List<JSDownloadParams> paramsList = new ArrayList<>();
        paramsList.add(params);
        downloadItems(paramsList);
    }

    /**
     * Checks storage before queuing. The tasks are added on an AsyncTask background thread, while
     * the toast is shown right away on the calling thread. Up to and including Q, the work runs
     * only after the permission callback reports a grant; on later versions it runs directly.
     */
    private void downloadItems(final List<JSDownloadParams> list) {
        L.d("JaldaNoLayer", "downTaskFiles: size = " + list.size());
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            PermissionCheck.startCheckPermission(7, isGranted -> {
                if (isGranted) {
                    if (JaldaNoDownloadManager.getInstance().isPhoneStorageNotEnough()) {
                        ToastUtil.showToastResDuration(this.getContext(), R.string.download_car_recrorder_storage_tips, 3000);
                        return;
                    }
                    AsyncTask.execute(() -> JaldaNoDownloadManager.getInstance().addDownloadTasks(list));
                    ToastUtil.showToastRes(R.string.cr_add_down_msg);
                }
            });
        } else {
            if (JaldaNoDownloadManager.getInstance().isPhoneStorageNotEnough()) {
                ToastUtil.showToastResDuration(this.getContext(), R.string.download_car_recrorder_storage_tips, 3000);
                return;
            }
            AsyncTask.execute(() -> JaldaNoDownloadManager.getInstance().addDownloadTasks(list));
            ToastUtil.showToastRes(R.string.cr_add_down_msg);
        }
    }

    /**
     * opt returns null for a missing key; any other value becomes a string, so a number 1 becomes
     * "1", which is what hide_header compares against.
     */
    private String getJsonString(JSONObject jsonObject, String key) {
        Object object = jsonObject.opt(key);
        if (object == null) {
            return null;
        }
        return (object instanceof String) ? (String) object : String.valueOf(object);
    }

    private String buildPageUrl() {
        String connectorIp = PxcManager.getInstance(AppContext.getApplication()).getCarConnector().getPeerHostAddress();
        String port = "8080";
        String size = "?language=" + HttpConstants.getLanguageSuffix(AppContext.getApplication());
        return String.format("http://%s:%s", connectorIp, port) + size;
    }

    /**
     * Decodes base64 image data and writes it to shared storage off the main thread. On success it
     * posts a toast back to the main looper; an IOException is only printed, so no toast appears.
     */
    private static class SaveImageTask implements Runnable {

        private final String imageData;

        public SaveImageTask(String imageData) {
            this.imageData = imageData;
        }

        @Override
        public void run() {
            try {
                L.d("JaldaNoLayer", "SaveImageRunnable.run()");
                byte[] bytes = ImageBase64ToFile.decode(imageData, 0);
                String form = ImageBase64ToFile.getImageFormat(imageData);
                // The name is video_shot_ followed by a timestamp down to milliseconds
                // (yyyyMMddHHmmssSSS, 17 digits), then the detected format as the extension.
                String name = String.format("video_shot_%s.%s", (new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())), form);
                //保存到手机
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Q and later the image goes through MediaStore into Pictures/<rootPath>,
                    // and the folder name depends on Config.isMotoEasyride.
                    String rootPath = Config.isMotoEasyride() ? "TrailCam" : "DriveBox_Global";
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + form);
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + rootPath);
                    ContentResolver resolver = AppContext.getApplication().getContentResolver();
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri != null) {
                        try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                            if (outputStream != null) {
                                outputStream.write(bytes);
                            }
                        } catch (IOException e) {
                            // Removes the MediaStore entry that was already inserted when writing
                            // fails, then rethrows to the outer catch.
                            resolver.delete(uri, null, null);
                            throw e;
                        }
                    }
                    L.d("JaldaNoLayer", "SaveImageRunnable MediaStore uri = " + uri);
                } else {
                    // Before Q the file is written to a path from JaldaNoDownloadManager, and a
                    // media scanner broadcast then makes it visible in galleries.
                    final String savePath = JaldaNoDownloadManager.getFilePath(name);
                    final File file = new File(savePath);
                    L.d("JaldaNoLayer", "savePath = " + savePath);
                    ImageBase64ToFile.saveFile(file, bytes);
                    final Intent nitify = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                    AppContext.getApplication().sendBroadcast(nitify);
                }
                // run is called on a background thread, so the toast is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToastRes(R.string.cr_save_image_msg));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the layer through a weak reference so queued messages do not keep it alive. It runs on
     * the main looper because every branch touches views.
     */
    private static class WebMessageHandler extends WeakReferenceHandler<JaldaNoLayer> {

        private static final int ACTION_SCREEN_SHOT = 2;
        private static final int CONNECT_FAIL = 4;
        private static final int CONNECT_SUCCESS = 5;

        public WebMessageHandler(JaldaNoLayer reference) {
            super(reference, Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            final JaldaNoLayer layer = mWeakReferenceInstance.get();
            // Screenshot requests, downloads and header changes all arrive as ACTION_SCREEN_SHOT
            // with a JSONObject in obj. Only the "record" plugin is handled, and other plugins are
            // ignored.
            if (msg.what == ACTION_SCREEN_SHOT) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                String plugin = layer.getJsonString(jsonObject, "plugin");
                String func = layer.getJsonString(jsonObject, "func");
                String params = layer.getJsonString(jsonObject, "params");
                if (TextUtils.equals(plugin, "record")) {
                    // Any exception from parsing params or from a command is caught here and
                    // logged with the raw params, so the handler keeps running.
                    try {
                        if (TextUtils.equals(func, "download_item")) {
                            JSDownloadParams params1 = GsonUtils.fromJson(params, JSDownloadParams.class);
                            layer.downloadItem(params1);
                        } else if (TextUtils.equals(func, "download_item_list")) {
                            List<JSDownloadParams> list = GsonUtils.parseArray(params, JSDownloadParams.class);
                            layer.downloadItems(list);
                        } else if (TextUtils.equals(func, "hide_header")) {
                            // params "1" hides the header, and any other value, null included,
                            // shows it.
                            layer.titleView.setVisibility(TextUtils.equals(params, "1") ? View.GONE : View.VISIBLE);
                        } else if (TextUtils.equals(func, "save_screen_shot")) {
                            // Empty or null params are only logged. Below Q, saving waits for the
                            // permission callback; on Q and later it checks storage and saves
                            // directly.
                            if (!TextUtils.isEmpty(params)) {
                                //保存
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    PermissionCheck.startCheckPermission(7, isGranted -> {
                                        // In this branch the storage check runs before the grant
                                        // is tested, so a storage toast can appear even when
                                        // permission is denied.
                                        if (JaldaNoDownloadManager.getInstance().isPhoneStorageNotEnough()) {
                                            ToastUtil.showToastResDuration(AppContext.getApplication(), R.string.download_car_recrorder_storage_tips, 3000);
                                            return;
                                        }
                                        if (isGranted) {
                                            AsyncTask.execute(new SaveImageTask(params));
                                        }
                                    });
                                } else {
                                    if (JaldaNoDownloadManager.getInstance().isPhoneStorageNotEnough()) {
                                        ToastUtil.showToastResDuration(AppContext.getApplication(), R.string.download_car_recrorder_storage_tips, 3000);
                                        return;
                                    }
                                    AsyncTask.execute(new SaveImageTask(params));
                                }
                            } else {
                                L.e(layer.TAG(), "save_screen_shot params == NULL");
                            }
                        }
                    } catch (Exception e) {
                        L.e("JaldaNoLayer", "params = " + params);
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == CONNECT_FAIL) {
                // The title is forced visible so the user can still navigate even if the page had
                // hidden it. INVISIBLE keeps the web views' layout space.
                layer.titleView.setVisibility(View.VISIBLE);
                layer.noConnectView.setVisibility(View.VISIBLE);
                layer.emptyBgView.setVisibility(View.VISIBLE);
                layer.webContainer.setVisibility(View.INVISIBLE);
                layer.webView.setVisibility(View.INVISIBLE);
            } else if (msg.what == CONNECT_SUCCESS) {
                layer.noConnectView.setVisibility(View.GONE);
                layer.emptyBgView.setVisibility(View.GONE);
                layer.webContainer.setVisibility(View.VISIBLE);
                layer.webView.setVisibility(View.VISIBLE);
                // Each CONNECT_SUCCESS reloads the page from a freshly built URL, so a new peer
                // host is picked up.
                layer.webBridge.loadUrl(layer.buildPageUrl());
            }
        }
    }

    /**
     * Does nothing when a JaldaNoLayer is already on top, so repeated calls do not stack copies.
     * An Activity context uses showFragment, and any other context uses pushFragment.
     */
    public static void show(Context context) {
        //已在顶层时不再重复添加
        if (LayerRouter.getInstance().getTopFragment() instanceof JaldaNoLayer) return;
        if (context instanceof Activity) {
            LayerRouter.getInstance().showFragment(new JaldaNoLayer());
        } else {
            LayerRouter.getInstance().pushFragment(new JaldaNoLayer());
        }
    }

    @Override
    public String TAG() {
        return getClass().getName();
    }

    /**
     * Hides the WebView while the custom view fills the container. Seven keyframes over 300 ms
     * give six 50 ms steps, so the view stays transparent until 250 ms and fades in over the last
     * 50 ms.
     */
    @Override
    public void onShowCustomView(View view) {
        webView.setVisibility(View.GONE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f);
        alpha.setDuration(300);
        alpha.start();
        webContainer.addView(view);
    }

    /**
     * Removal is posted to the container's queue and runs after the callback returns, while the
     * WebView is shown again right away.
     */
    @Override
    public void onHideCustomView() {
        webView.setVisibility(View.VISIBLE);
        webContainer.post(() -> webContainer.removeAllViews());
    }

    @Override
    public int getLayoutId() {
        return net.fennora.carman.ec.R.layout.layer_car_recorder;
    }

    /**
     * The handler is created first because the controller, the JavaScript interface and both
     * buttons all send to it. The connection message at the end is queued, so the views are set
     * before it is handled.
     */
    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        this.recorderManager = new JaldaNoController();
        WebMessageHandler webMessageHandler = new WebMessageHandler(this);
        recorderManager.start(root.getContext(), webMessageHandler);
        this.titleView = root.findViewById(net.fennora.carman.ec.R.id.title_view);
        this.webContainer = root.findViewById(net.fennora.carman.ec.R.id.web_custom_view);
        this.noConnectView = root.findViewById(net.fennora.carman.ec.R.id.no_connect_layout);
        this.emptyBgView = root.findViewById(net.fennora.carman.ec.R.id.view_empty_bg);
        final Drawable drawable = ContextCompat.getDrawable(getContext(),
                net.fennora.carman.theme.dark.R.drawable.theme_ivi_common_img_pay_light2);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            noConnectView.setCompoundDrawables(null, drawable, null, null);
        }
        // The right action opens the download manager layer, and the badge shows the count of
        // incomplete downloads.
        this.titleView.setAutoHideBadgeNum(true);
        this.titleView.setActionGroupVisible(true);
        this.titleView.setOnRightActionClickListener(actionView ->
                LayerRouter.getInstance().showFragment(new JaldaNoDownLayer()));
        this.webView = root.findViewById(net.fennora.carman.ec.R.id.web_view_layout);
        //JS
        WebViewJavaScriptInterface webViewJavaScriptInterface = new WebViewJavaScriptInterface(webMessageHandler);
        webBridge = new WebViewPresenter(webView);
        // The page calls the native side through the name jsToAndroid, and its messages reach
        // webMessageHandler.
        webBridge.addJsInterface(webViewJavaScriptInterface, "jsToAndroid");
        webBridge.setCustomViewListener(this);
        //下载视频
        root.findViewById(net.fennora.carman.ec.R.id.down_video).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Sends the built request through the same ACTION_SCREEN_SHOT path as page
                // messages. A failure while building it is only printed.
                try {
                    Message msg = new Message();
                    msg.obj = new ScreenShotCapture().buildDownVideoRequest();
                    msg.what = WebMessageHandler.ACTION_SCREEN_SHOT;
                    webMessageHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //保存图片
        root.findViewById(net.fennora.carman.ec.R.id.save_image).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                L.d("JaldaNoLayer", "onSingleClick: 保存图片");
                try {
                    Message msg = new Message();
                    msg.obj = new ScreenShotCapture().buildSaveImageRequest();
                    msg.what = WebMessageHandler.ACTION_SCREEN_SHOT;
                    webMessageHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Registered before the first badge count is read, so a download change after this point
        // updates the badge.
        EventBus.getDefault().register(this);
        //待下载视频数量
        int incompleteDownCount = RecorderRepository.getInstance().countIncomplete(AppContext.getApplication());
        L.d("JaldaNoLayer", "onCreate: incompleteDownCount = " + incompleteDownCount);
        this.titleView.setBadgeNum(incompleteDownCount);
        // 连接状态
        if (recorderManager.isConnected()) {
            // Sets the first screen from the controller's current state. Later changes need
            // another CONNECT message.
            webMessageHandler.sendEmptyMessage(WebMessageHandler.CONNECT_SUCCESS);
        } else {
            webMessageHandler.sendEmptyMessage(WebMessageHandler.CONNECT_FAIL);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is stopped before the event unregister and the web bridge destroy.
        if (this.recorderManager != null) {
            recorderManager.stop(getContext());
        }
        EventBus.getDefault().unregister(this);
        webBridge.destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadTaskEvent event) {
        // Only COMPLETED, ADD and REMOVE recount incomplete downloads, since those states change
        // the count; others such as ERROR leave the badge as it is.
        if (event.state == DownloadTaskEvent.TaskState.COMPLETED || event.state == DownloadTaskEvent.TaskState.ADD
                || event.state == DownloadTaskEvent.TaskState.REMOVE) {
            int incompleteDownCount = RecorderRepository.getInstance().countIncomplete(AppContext.getApplication());
            L.d("JaldaNoLayer", "onDownTaskChange: incompleteDownCount = " + incompleteDownCount);
            titleView.setBadgeNum(incompleteDownCount);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the page and then WebView timers. pauseTimers acts on every WebView in the
        // process, so onResume must resume them.
        webBridge.onPause();
        webBridge.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores timers first and then resumes the page, in the reverse order of onPause.
        webBridge.resumeTimers();
        webBridge.onResume();
    }

}
