/*
 * Keeps the twin-space app list of the virtual machine in step with the phone's apps, a white list
 * and what the VM reports, and drives installs, uninstalls, downloads and launches from that list.
 * initAppList, channel updates and VM boot each rebuild importAppList and then vmAppList. Install,
 * download and process callbacks patch that list in place and hand copies of it to InstallCallback
 * listeners on the main thread. Installs and uninstalls run one at a time from two queues, which
 * move on only when the VM reports a final state. Launch requests are throttled on one handler
 * thread and started on another, and a kill policy limits how many VM apps keep running.
 */
package net.fennora.carman.mirror.vm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.channel.VmConfig;
import com.liulishuo.filedownloader.BaseDownloadTask;
import app.layer.DrivingLayer;
import app.layer.VirtualMachineLayer;
import app.message.AudioSourceNotify;
import app.message.PageStatusRequest;

import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.BaseLayer;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.VMRecordHttp;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.sdk_communication.BaseConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

public class VmAppManager {
    private static final String TAG = "VmMirrorAppHelper";
    private static final String SP_INSTALL_APP_LIST = "sp_install_app_list";
    private static final int MSG_LAUNCH = 1;
    private static final int MSG_LAUNCHER = 2;
    private static final int MSG_IDLE = 3;
    private static final int MSG_START_APP = 1;
    private static final int MSG_LAUNCHER_APP = 2;
    /**
     * Set once the first white list has been applied; onReceiveChannel drops channel updates until
     * then.
     */
    final AtomicBoolean channelInitialized = new AtomicBoolean(false);
    /**
     * Mirrors the sp_has_import_default_app preference; once true, onBootCompleted skips the
     * first-run import of default apps.
     */
    boolean hasImportDefaultApp;
    private final int maxLaunchCount = 5;
    private boolean firstTimeImportDefaultApp = false;
    private boolean showedVmUserApp = false;
    /**
     * Fixed package list set in the constructor; it hides matching VM apps and keeps matching
     * phone apps out of the import source.
     */
    private final List<String> disableApps;
    private List homeApps = new ArrayList<>();// 手机上的桌面应用包名

    final CopyOnWriteArrayList localInstallAppList = new CopyOnWriteArrayList<>();// 手机上的所有应用列表
    final CopyOnWriteArrayList whiteAppList = new CopyOnWriteArrayList<>();// 白名单列表
    /**
     * Rebuilt by calculateImportAppList and copied by reference into vmAppList by
     * calculateVmAppList. Its entries are the same objects held by whiteAppList,
     * localInstallAppList or the VM installed cache, so type and state changes made here show up
     * in those lists too.
     */
    private final CopyOnWriteArrayList importAppList = new CopyOnWriteArrayList<>();// 要导入的应用的列表
    /**
     * Replaced wholesale on each rebuild rather than cleared, so a loop already walking it keeps
     * the old snapshot. Its entries are changed in place by the state callbacks, so anything
     * handed out of the class is copied first.
     */
    CopyOnWriteArrayList vmAppList = new CopyOnWriteArrayList<>();// 虚拟机上的应用列表,包含安装中、已安装、导入导出的
    /**
     * Lazy cache filled by getVmInstalledAppList and kept current by the install and uninstall
     * state callbacks, so the bridge is not queried again after the first fill.
     */
    private List vmInstalledAppList = new CopyOnWriteArrayList<>();// 虚拟机上已安装完成的应用列表
    /**
     * The head of each queue is the package in progress. The next-step methods only peek, and only
     * the final state callback removes the head, so jobs run one at a time in first-come order and
     * a package is queued at most once.
     */
    private final LinkedBlockingQueue toInstallApkSet = new LinkedBlockingQueue<>();// 要安装的应用包名集合
    private final LinkedBlockingQueue toUnInstallApkSet = new LinkedBlockingQueue<>();// 要卸载的应用包名集合
    /**
     * Read by calculateVmAppList to show states 1 and 3; set when the VM reports status 1 and
     * cleared when the final state for that package arrives.
     */
    private String installingPackage = null;// 正在安装的应用包名
    private String uninstallingPackage = null;// 正在卸载的应用包名
    /**
     * Cleared when an install state arrives for the package at the end of vmAppList.
     */
    boolean pendingDefaultImport = false;    //是否有导入默认应用在安装中

    /**
     * A plain list; notifyListeners walks a copy of it, so a callback may add or remove itself
     * while a dispatch is running.
     */
    final List installCallbacks = new ArrayList<>();// 安卓app安装回调集合
    /**
     * Only the keys are read: killAppOnClick counts them as running, so an app that was clicked
     * but has not started yet still counts toward the limit. Entries are dropped by killApp, by
     * the stop of the app's main process, and on boot and shutdown.
     */
    HashMap topClickTimes = new HashMap<>();// 应用包名对应的最近点击启动时间
    /**
     * Raised for each accepted launch request and lowered by MSG_IDLE one second after that
     * request is handled. While it is above zero, a non-launcher request that follows a
     * non-launcher request is dropped.
     */
    AtomicInteger launchQueueCount = new AtomicInteger(0);    //待处理的启动任务数
    /**
     * When true, a non-launcher request is accepted even while launchQueueCount is above zero.
     */
    AtomicBoolean lastLaunchIsLauncher = new AtomicBoolean(false);// 上一个启动任务是否为launcher
    /**
     * Package whose start waits on the launcher's resume; VmCallback sends it to appStartHandler
     * when the launcher comes to the front.
     */
    String toStartAppPkg; // 要启动的app包名
    /**
     * Set by launchAppInner when it had to go home first. VmCallback clears it and starts
     * toStartAppPkg on the launcher's resume; otherwise the delayed start clears it.
     */
    AtomicBoolean waitingLauncherOnResume = new AtomicBoolean(false);// 等待启动launch时的回调标记

    /**
     * Updated by VmCallback.onAppResume. When the launcher resumes with more than two apps
     * running, lastFrontAppPkg is the app the cap keeps alive.
     */
    String currentFrontAppPkg = "";	// 当前应用包名
    String lastFrontAppPkg = "";// 上次应用包名

    /**
     * Computed by changeAudioSource. It is true only when one app runs and that app has the navi
     * bit; onNaviSpeakingChanged sends audio changes only while it is true.
     */
    private boolean onlyNaviRunning = false;// 是否只有导航应用在运行
    private final VMBridge.VmSwitchStatusCallback vmSwitchStatusCallback;
    private final VMBridge.VmMessageCallback vmMessageCallback;
    private final VMBridge.AppInstallCallback appInstallCallback;
    /**
     * Outside listeners that receive forwarded download events; a CopyOnWriteArrayList, so the
     * forwarding loops are not disturbed when listeners change.
     */
    private List downloadListeners;
    VMBridge.VmAppDownloadListener downloadListener;
    LaunchHandler launchHandler;
    AppStartHandler appStartHandler;

    //判断虚拟机上的软件是否为媒体类
    private boolean isMusicApp(VMBridge.InstallAppInfo installAppInfo) {
        // Bit 1 of type is the test updateWhiteList also uses to collect the media packages it
        // hands to the bridge.
        boolean isMusic = (installAppInfo.type & 1) == 1;
        L.d(TAG, "isMusic: " + installAppInfo.packageName + " : " + isMusic);
        return isMusic;
    }

    //判断虚拟机上的软件是否为导航类
    private boolean isNaviApp(VMBridge.InstallAppInfo installAppInfo) {
        // Bit 8 of type marks navigation apps. The size caps of both kill policies spare them, and
        // changeAudioSource uses the bit to detect a lone navi app.
        boolean isNavi = (installAppInfo.type & 8) == 8;
        L.d(TAG, "isNavi: " + installAppInfo.packageName + " : " + isNavi);
        return isNavi;
    }

    //判断虚拟机上的软件是否为微信
    private boolean isWechatApp(VMBridge.InstallAppInfo installAppInfo) {
        // Matched by package name only. Both kill policies leave WeChat out of the count checked
        // by the running-app cap.
        boolean result = TextUtils.equals(installAppInfo.packageName, "com.tencent.mm");
        L.d(TAG, "isWechat: " + installAppInfo.packageName + " : " + result);
        return result;
    }

    /**
     * The click time is dropped before the stop, so killAppOnClick no longer counts this app as
     * running once it has been stopped.
     */
    private void killApp(String packageName) {
        L.e(TAG, "killApp: " + packageName);
        synchronized (topClickTimes) {
            topClickTimes.remove(packageName);
        }
        VMBridge.getImpl().forceStopApp(packageName);
    }

    /**
     * Runs on the pool so the VM queries do not block the message thread. It works in two stages:
     * a category rule based on the resumed app, then a cap that trims the running set toward two
     * apps.
     */
    private void killAppOnResume(String onResumePackageName) {
        L.e(TAG, "killAppPolicyAppResume: onResumePackageName=" + onResumePackageName);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                L.e(TAG, "killAppPolicyAppResume ===start check process=== onResumePackageName=" + onResumePackageName);
                // This package is never a target here, and getRunningApps also leaves it out of
                // the count.
                if (!TextUtils.isEmpty(onResumePackageName) && onResumePackageName.equals("com.apkpure.aegon")) {
                    L.d(TAG, "This app is "+onResumePackageName+" not killAppPolicyAppResume");
                    return;
                }
                List runningApps = getRunningApps();
                int runningAppSize = runningApps.size();
                L.d(TAG, "killAppPolicyAppResume runningApps size=" + runningAppSize + " " + Arrays.toString(runningApps.toArray()));
                // With fewer than two apps running, neither stage has anything to do.
                if (runningAppSize < 2) {
                    //小于两个软件的时候，就不需要进行左右管控逻辑了
                    L.e(TAG, "killAppPolicyAppResume ===stop check process=== runningApps < 2, return! runningApps size=" + runningAppSize);
                    return;
                }
                // Running packages that are not in vmAppList get no info entry, so they count in
                // runningAppSize but are never killed.
                List runningAppInfos = new ArrayList();
                for (String packageName:(List<String>) runningApps) {
                    for (VMBridge.InstallAppInfo installAppInfo : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
                        if (TextUtils.equals(installAppInfo.packageName, packageName)) {
                            runningAppInfos.add(installAppInfo);
                            break;
                        }
                    }
                }
                VMBridge.InstallAppInfo onResumeAppInfo = null;
                for (VMBridge.InstallAppInfo installAppInfo : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
                    if (installAppInfo.packageName.equals(onResumePackageName)) {
                        onResumeAppInfo = installAppInfo;
                        break;
                    }
                }
                // Category rule: a media app stops other media apps, and a navi app stops other
                // navi apps. Any other app that is not WeChat stops the other apps that are
                // neither WeChat, media nor navi. Each kill lowers runningAppSize. A resumed
                // package missing from vmAppList skips this stage.
                if (onResumeAppInfo != null) {
                    if (isMusicApp(onResumeAppInfo)) {
                        L.d(TAG, "killAppPolicyAppResume ===start 1 check Music ===");
                        for (VMBridge.InstallAppInfo installAppInfo : (List<VMBridge.InstallAppInfo>) runningAppInfos) {
                            if (!installAppInfo.equals(onResumeAppInfo) && isMusicApp(installAppInfo)) {
                                L.d(TAG, "killAppPolicyAppResume killApp Music: " + installAppInfo.packageName + " "+installAppInfo.appName);
                                killApp(installAppInfo.packageName);
                                runningAppSize--;
                            }
                        }
                    } else if (isNaviApp(onResumeAppInfo)) {
                        L.d(TAG, "killAppPolicyAppResume ===start 2 check Navi ===");
                        for (VMBridge.InstallAppInfo installAppInfo : (List<VMBridge.InstallAppInfo>) runningAppInfos) {
                            if (!installAppInfo.equals(onResumeAppInfo) && isNaviApp(installAppInfo)) {
                                L.d(TAG, "killAppPolicyAppResume killApp Navi: " + installAppInfo.packageName + " "+installAppInfo.appName);
                                killApp(installAppInfo.packageName);
                                runningAppSize--;
                            }
                        }
                    } else if (!isWechatApp(onResumeAppInfo)) {
                        L.d(TAG, "killAppPolicyAppResume ===start 3 check NonWechatOtherType ===");
                        for (VMBridge.InstallAppInfo installAppInfo : (List<VMBridge.InstallAppInfo>) runningAppInfos) {
                            if (!installAppInfo.equals(onResumeAppInfo) && !isWechatApp(installAppInfo) && !isMusicApp(installAppInfo) && !isNaviApp(installAppInfo)) {
                                L.d(TAG, "killAppPolicyAppResume killApp NonWechatOtherType: " + installAppInfo.packageName + " "+installAppInfo.appName);
                                killApp(installAppInfo.packageName);
                                runningAppSize--;
                            }
                        }
                    }
                }
                // Launcher in front: with more than two apps running, apps are stopped in running
                // order until two remain. Media apps, navi apps and the last front app are spared.
                if (TextUtils.equals(onResumePackageName, "com.android.launcher3")) {
                    if (runningAppSize > 2) {
                        L.d(TAG, "killAppPolicyAppResume ===start 4 check runningApps size LauncherForeground===");
                        for (VMBridge.InstallAppInfo installAppInfo : (List<VMBridge.InstallAppInfo>) runningAppInfos) {
                            if (!TextUtils.equals(lastFrontAppPkg, installAppInfo.packageName) && !isMusicApp(installAppInfo) && !isNaviApp(installAppInfo)) {
                                L.d(TAG, "killAppPolicyAppResume killApp LauncherForeground: " + installAppInfo.packageName + " "+installAppInfo.appName);
                                killApp(installAppInfo.packageName);
                                --runningAppSize;
                                if (runningAppSize == 2) {
                                    break;
                                }
                            }

                        }
                    }
                } else {
                    //微信不计入后台应用数
                    int checkWxRunningSize = runningAppSize;
                    if (runningApps.contains("com.tencent.mm")) {
                        checkWxRunningSize--;
                    }
                    // Example: the running order is [A media, N navi, C other, D other] and C
                    // resumes. The rule stops D, so the size is 3. There is no WeChat, and 3 > 2,
                    // so A is stopped, being the first app that is not C, navi or WeChat. The loop
                    // stops at 2, which leaves C and N.
                    if (checkWxRunningSize > 2) {
                        L.d(TAG, "killAppPolicyAppResume ===start 5 check runningApps size LauncherBackground===");
                        for (VMBridge.InstallAppInfo installAppInfo : (List<VMBridge.InstallAppInfo>) runningAppInfos) {
                            if (!installAppInfo.equals(onResumeAppInfo) && !isNaviApp(installAppInfo) && !isWechatApp(installAppInfo)) {
                                L.d(TAG, "killAppPolicyAppResume killApp LauncherBackground: " + installAppInfo.packageName + " "+installAppInfo.appName);
                                killApp(installAppInfo.packageName);
                                --runningAppSize;
                                if (runningAppSize == 2) {
                                    break;
                                }
                            }
                        }
                    }
                }
                L.e(TAG, "killAppPolicyAppResume ===stop check process=== runningApps size=" + runningAppSize);
            }
        };
        ThreadUtils.getInstance().executeOnPool(runnable);
    }

    /**
     * Same two stages as killAppOnResume, but run for a click before the launch. The click time is
     * stored first, and every package still in topClickTimes is added to the running list, because
     * an app that was just clicked may not have started yet.
     */
    private void killAppOnClick(final String toLaunchPackageName) {
        L.e(TAG, "killAppPolicyClickApp: toLaunchPackageName=" + toLaunchPackageName);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                L.e(TAG, "killAppPolicyClickApp ===start check process=== toLaunchPackageName=" + toLaunchPackageName);
                if (!TextUtils.isEmpty(toLaunchPackageName) && toLaunchPackageName.equals("com.apkpure.aegon")) {
                    L.d(TAG, "This app is "+toLaunchPackageName+" not killAppPolicyClickApp");
                    return;
                }
                long newClickinTime = SystemClock.elapsedRealtime();
                synchronized (topClickTimes) {
                    topClickTimes.put(toLaunchPackageName, newClickinTime);
                }
                L.d(TAG, "killAppPolicyClickApp: topClickDA: app=" + toLaunchPackageName + " ,clickinTime=" + newClickinTime);
                List runningApps = getRunningApps();
                L.d(TAG, "killAppPolicyClickApp real runningApps size=" + runningApps.size() + " " + Arrays.toString(runningApps.toArray()));
                Set<String> packageNames;
                synchronized (topClickTimes) {
                    packageNames = new HashSet<>(topClickTimes.keySet());
                }
                // Appends to the list from getRunningApps; that method's empty fallback is a new
                // ArrayList, so the append also works when the bridge reports nothing.
                for (String packageName:packageNames) {
                    if (!runningApps.contains(packageName)) {
                        runningApps.add(packageName);
                    }
                }
                int runningAppSize = runningApps.size() ;
                L.d(TAG, "killAppPolicyClickApp runningApps size=" + runningAppSize + " " + Arrays.toString(runningApps.toArray()));
                if (runningAppSize < 2) {
                    //小于两个软件的时候，就不需要进行左右管控逻辑了
                    L.e(TAG, "killAppPolicyClickApp ===stop check process=== runningApps < 2, return! runningApps size=" + runningAppSize);
                    return;
                }
                List runningAppInfos = new ArrayList();
                for (String packageName:(List<String>) runningApps) {
                    for (VMBridge.InstallAppInfo installAppInfo : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
                        if (TextUtils.equals(installAppInfo.packageName, packageName)) {
                            runningAppInfos.add(installAppInfo);
                            break;
                        }
                    }
                }
                VMBridge.InstallAppInfo onClickAppInfo = null;
                for (VMBridge.InstallAppInfo installAppInfo : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
                    if (installAppInfo.packageName.equals(toLaunchPackageName)) {
                        onClickAppInfo = installAppInfo;
                        break;
                    }
                }
                // This category rule differs from the resume one: a clicked app that is neither
                // media nor navi stops every other app that is neither media nor navi, WeChat
                // included.
                if (onClickAppInfo != null) {
                    if (isMusicApp(onClickAppInfo)) {
                        L.d(TAG, "killAppPolicyClickApp ===start 1 check Music ===");
                        for (VMBridge.InstallAppInfo installAppInfo : (List<VMBridge.InstallAppInfo>) runningAppInfos) {
                            if (!installAppInfo.equals(onClickAppInfo) && isMusicApp(installAppInfo)) {
                                L.d(TAG, "killAppPolicyClickApp killApp Music: " + installAppInfo.packageName + " "+installAppInfo.appName);
                                killApp(installAppInfo.packageName);
                                runningAppSize--;
                            }
                        }
                    } else if (isNaviApp(onClickAppInfo)) {
                        L.d(TAG, "killAppPolicyClickApp ===start 2 check Navi ===");
                        for (VMBridge.InstallAppInfo installAppInfo : (List<VMBridge.InstallAppInfo>) runningAppInfos) {
                            if (!installAppInfo.equals(onClickAppInfo) && isNaviApp(installAppInfo)) {
                                L.d(TAG, "killAppPolicyClickApp killApp Navi: " + installAppInfo.packageName +  " "+installAppInfo.appName);
                                killApp(installAppInfo.packageName);
                                runningAppSize--;
                            }
                        }
                    } else {
                        L.d(TAG, "killAppPolicyClickApp ===start 3 check OtherType ===");
                        for (VMBridge.InstallAppInfo installAppInfo : (List<VMBridge.InstallAppInfo>) runningAppInfos) {
                            if (!installAppInfo.equals(onClickAppInfo) && !isMusicApp(installAppInfo) && !isNaviApp(installAppInfo)) {
                                L.d(TAG, "killAppPolicyClickApp killApp OtherType: " + installAppInfo.packageName + " "+installAppInfo.appName);
                                killApp(installAppInfo.packageName);
                                runningAppSize--;
                            }
                        }

                    }
                }
                // Clicking the launcher skips the cap. Otherwise the cap spares only navi apps and
                // the clicked app, so media and WeChat apps may be stopped to get down to two.
                if (!TextUtils.equals(toLaunchPackageName, "com.android.launcher3")) {
                    //微信不计入后台应用数
                    int checkWxRunningSize = runningAppSize;
                    if (runningApps.contains("com.tencent.mm")) {
                        checkWxRunningSize--;
                    }
                    if (checkWxRunningSize > 2) {
                        L.d(TAG, "killAppPolicyClickApp ===start 5 check runningApps size LauncherBackground===");
                        for (VMBridge.InstallAppInfo installAppInfo : (List<VMBridge.InstallAppInfo>) runningAppInfos) {
                            if (!installAppInfo.equals(onClickAppInfo) && !isNaviApp(installAppInfo)) {
                                L.d(TAG, "killAppPolicyClickApp killApp LauncherBackground: " + installAppInfo.packageName + " "+installAppInfo.appName);
                                killApp(installAppInfo.packageName);
                                --runningAppSize;
                                if (runningAppSize == 2) {
                                    break;
                                }
                            }
                        }
                    }
                }
                L.e(TAG, "killAppPolicyClickApp ===stop check process=== runningApps size=" + runningAppSize);
            }
        };
        ThreadUtils.getInstance().executeOnPool(runnable);
    }

    /**
     * Dispatches by the caller's tag. onAppResume goes to the resume policy and the two click tags
     * go to the click policy; any other tag returns without action.
     */
    public void killAppPolicy(String pkg, String from) {
        L.d(TAG, "killAppPolicy: pkg=" + pkg + " ,from=" + from);
        if (TextUtils.equals(from, "onAppResume")) {
            killAppOnResume(pkg);
        } else if (TextUtils.equals(from, "topClickDA") || TextUtils.equals(from, "topClickByPackageName")) {
            killAppOnClick(pkg);
        } else if (TextUtils.equals(from, "onDestroy")) {

        }
    }

    //获取运行中的应用，忽略com.apkpure.aegon
    List getRunningApps() {
        // The bridge list is edited in place to drop the excluded package. A null or empty result
        // becomes a new ArrayList, so callers always get a list they can add to.
        List runningApps = VMBridge.getImpl().getRunningAppOrderList();
        if (runningApps != null && !runningApps.isEmpty()) {
            runningApps.remove("com.apkpure.aegon");
            L.d(TAG, "add Apkpure keep alive getRunningAppOrderList: "+ Arrays.toString(runningApps.toArray()));
            return runningApps;
        }
        return new ArrayList();
    }

    /**
     * Runs on the pool. Unless the only running app is a navi app, it sends AudioSourceNotify with
     * source 2 to the car. In the lone-navi case nothing is sent here, and onNaviSpeakingChanged
     * switches the source instead.
     */
    private void changeAudioSource(String source) {
        L.e(TAG, "changeAudioSource: from=" + source);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List runningApps = getRunningApps();
                int runningAppSize = runningApps.size();
                L.d(TAG, "changeAudioSource runningApps size=" + runningAppSize + " " + Arrays.toString(runningApps.toArray()));
                if (runningAppSize == 1) {
                    VMBridge.InstallAppInfo runningAppInfo = null;
                    for (VMBridge.InstallAppInfo installAppInfo : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
                        if (TextUtils.equals(installAppInfo.packageName, (CharSequence) runningApps.get(0))) {
                            runningAppInfo = installAppInfo;
                            break;
                        }
                    }
                    // A running package missing from vmAppList counts as not navi.
                    onlyNaviRunning = runningAppInfo != null && isNaviApp(runningAppInfo);
                } else {
                    onlyNaviRunning = false;
                }
                L.d(TAG, "changeAudioSource: isOnlyNaviRunning=" + onlyNaviRunning);
                if (!onlyNaviRunning) {
                    AudioSourceNotify audioSourceNotify = new AudioSourceNotify(AppContext.getApplication(), 2);
                    BaseConnection carConnection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
                    carConnection.sendCommand(audioSourceNotify);
                }
            }
        };
        ThreadUtils.getInstance().executeOnPool(runnable);
    }

    /**
     * A null list keeps the current white list, but the media package list is still rebuilt from
     * it and pushed to the bridge.
     */
    final void updateWhiteList(List whiteList, String from) {
        if (whiteList != null) {
            whiteAppList.clear();
            whiteAppList.addAll(whiteList);
        }
        L.d(TAG, "updateWhiteList from " + from + " mWhiteAppList: " + whiteAppList);
        List<String> mediaPackages = new ArrayList<>();
        for (VMBridge.InstallAppInfo whiteAppInfo : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) whiteAppList) {
            if ((whiteAppInfo.type & 1) == 1) {
                mediaPackages.add(whiteAppInfo.packageName);
            }
        }
        VMBridge.getImpl().setUpdateMediaMetadataPackages(mediaPackages);
    }

    //安装状态回调，UI处理在这里
    static void notifyListeners(List listeners, final ListenerAction listenerAction) {
        // Dispatch is posted through ThreadUtils.runOnMainThread. Walking a copy lets a callback
        // register or unregister during the loop, and null entries are skipped.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listeners.size() > 0) {
                    for (Object object : new ArrayList(listeners)) {
                        if (object != null) {
                            listenerAction.accept(object);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends a twin-space app-start event to analytics, carrying the package name.
     */
    private void reportStarApp(String packageNameStar) {
        Map<String, String> properties = new HashMap<>();
        properties.put("packageName", packageNameStar);
        AnalyticsTracker.onAction(NewMotion.TWIN_SPACE_STAR_APP.value, properties);
    }

    /** With the float navi bar the VM takes the whole display: the bar floats above it. */
    public static boolean isVmFullScreen() {
        return Config.supportCustomFloatNaviBar();
    }

    /**
     * True only when the twin space is showable and the link channel is one of the three listed
     * values. Any other channel, null included, gives false.
     */
    public static boolean needHandleViewPlaceHolder() {
        String linkChannel = ChannelUtil.getLinkChannel(AppContext.getApplication());
        L.d(TAG, "linkChannel is: " + linkChannel);
        if (VmConfig.isTwinSpaceShowable() && ("29128".equals(linkChannel) || "29130".equals(linkChannel) || "29131".equals(linkChannel))) {
            L.d(TAG, "needHandleViewPlaceHolder true");
            return true;
        }
        L.d(TAG, "needHandleViewPlaceHolder false");
        return false;
    }

    /**
     * Drops the entry that saveInstallRecord wrote, once an uninstall finishes.
     */
    private static void removeInstallRecord(String packageName) {
        AppContext.getApplication().getSharedPreferences(SP_INSTALL_APP_LIST, 0).edit().remove(packageName).commit();
    }

    /**
     * The install record is a preference keyed by package name that holds the install time in
     * milliseconds; commit writes it synchronously.
     */
    private static void saveInstallRecord(String packageName) {
        AppContext.getApplication().getSharedPreferences(SP_INSTALL_APP_LIST, 0).edit().putLong(packageName, System.currentTimeMillis()).commit();
    }

    /**
     * Sends a VM app's page number, status and type to the car. A process stop sends status 2, and
     * the permission-page callback passes on its own status.
     */
    private void sendPageStatus(int page, int status, int type) {
        Application application = AppContext.getApplication();
        BaseConnection carConnection = PxcManager.getInstance(application).getCarConnector();
        PageStatusRequest pageStatusRequest = new PageStatusRequest(application);
        pageStatusRequest.setPageInfo(page, status, type);
        carConnection.sendCommand(pageStatusRequest);
    }

    /**
     * Only a non-launcher resume sets it true; launchLauncher needs it true before it presses
     * HOME.
     */
    final void setShowedVmUserApp(boolean showedVmUserApp) {
        this.showedVmUserApp = showedVmUserApp;
        L.d(TAG, "setShowedVmUserApp: " + this.showedVmUserApp);
    }

    final void setWaitingLauncherOnResume(boolean waitingLauncherOnResume, String from) {
        this.waitingLauncherOnResume.set(waitingLauncherOnResume);
        L.d(TAG, "setWaitingLauncherOnResume: " + waitingLauncherOnResume + " ,from=" + from);
    }

    //上报虚拟机应用使用记录
    final void uploadVmAppRecord(final String pkg) {
        L.d(TAG, "uploadVmAppRecord: " + pkg);
        VMRecordHttp vmRecordHttp = new VMRecordHttp();
        vmRecordHttp.setBody(vmRecordHttp.getBody(pkg));
        vmRecordHttp.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
            @Override
            public void onFailure(Throwable e, String response) {
                L.d(TAG, "uploadVmAppRecord: onFailure: " + pkg + " ," + e + " ," + e);
            }

            @Override
            public void onSuccess(Object obj, String response) {
                L.d(TAG, "uploadVmAppRecord: onSuccess: " + pkg);
            }
        });
        vmRecordHttp.post();
    }

    /**
     * Two modes, chosen by config. In white-list-only mode the white entries themselves become the
     * import list. Otherwise the list is the apps found only in the VM plus all phone apps, each
     * retyped by whether the white list holds it. Entries are shared references, so type and
     * version changes land on the objects of the source lists.
     */
    final void calculateImportAppList() {
        if (Config.vmAppListOnlyFromWhiteList()) {
            // 根据白名单列表生成
            List preInstallAppList = WhiteAppListHelper.getInstance().getPreInstallPackages();
            importAppList.clear();
            importAppList.addAll(whiteAppList);

            // Removing from a CopyOnWriteArrayList during this loop is allowed; the loop keeps
            // walking the snapshot taken when it began.
            for (VMBridge.InstallAppInfo importAppInfo : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) importAppList) {
                if (preInstallAppList.contains(importAppInfo.packageName)) {
                    // Pre-install packages get bit 0x1000, set on the shared white entry itself.
                    importAppInfo.type |= 0x1000;
                }

                // Imported-type entries take version, state and size from the matching phone app.
                // Without a phone copy they are dropped, unless config allows apps that are not
                // installed on the phone.
                if ((importAppInfo.type & 0x4000) == 0x4000) {
                    // 白名单导入逻辑
                    boolean isLocalContains = false;

                    for (VMBridge.InstallAppInfo localAppInfo : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) localInstallAppList) {
                        if (importAppInfo.equals(localAppInfo)) {
                            isLocalContains = true;
                            importAppInfo.versionCode = localAppInfo.versionCode;
                            importAppInfo.versionName = localAppInfo.versionName;
                            importAppInfo.vmInstallState = localAppInfo.vmInstallState;
                            importAppInfo.size = localAppInfo.size;
                            break;
                        }
                    }

                    if (!isLocalContains) {
                        // 手机上没有这个应用
                        if (!Config.supportUnInstallAppOnPhone()) {
                            importAppList.remove(importAppInfo);
                        }
                    }
                } else if ((importAppInfo.type & 0x2000) == 0x2000) {
                    if (!Config.supportUnInstallAppOnPhone()) {
                        importAppList.remove(importAppInfo);
                    }
                }
            }

            L.d(TAG, "calculateImportAppList() preInstallAppList: " + preInstallAppList);
        } else {
            importAppList.clear();

            // Apps found only in the VM come first, then every phone app; an app present in both
            // enters only through the phone list.
            for (VMBridge.InstallAppInfo vmInstalledApp : (List<VMBridge.InstallAppInfo>) getInstance().getVmInstalledAppList()) {
                if (!localInstallAppList.contains(vmInstalledApp)) {
                    importAppList.add(vmInstalledApp); // 添加虚拟机上有但本地没有的应用
                }
            }
            importAppList.addAll(localInstallAppList);

            for (VMBridge.InstallAppInfo importAppInfo : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) importAppList) {
                boolean isWhiteAppContains = false; //标记是否是白名单软件

                for (VMBridge.InstallAppInfo whiteAppInfo : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) whiteAppList) {
                    if (importAppInfo.equals(whiteAppInfo)) {
                        isWhiteAppContains = true;
                        importAppInfo.sortIndex = whiteAppInfo.sortIndex;
                        // Here & binds tighter than |. Example: a white type of 0x2001 becomes
                        // 0x2081 after clearing 0x40 and setting 0x80, then 0x81 after clearing
                        // 0x2000, then 0x4081. The entry then reads as imported and selected, not
                        // pre-installed, and keeps its media bit.
                        importAppInfo.type = (whiteAppInfo.type & ~0x40 | 0x80) & ~0x2000 | 0x4000;

                        break;
                    }
                }

                if (!isWhiteAppContains) {
                    // Apps absent from the white list get 0x4044: imported but not selected, with
                    // neither the media nor the navi bit.
                    importAppInfo.type = 0x40 | 4 | 0x4000;
                }
            }
        }

        L.d(TAG, "calculateImportAppList() mImportAppList: " + importAppList.size() + " ," + importAppList);
    }

    //对比虚拟机已安装应用列表，刷新虚拟机软件视图
    final List calculateVmAppList(String from) {
        L.d(TAG, "calculateVmAppList: from="+from);
        List vmInstalledAppList = VmAppManager.getInstance().getVmInstalledAppList();
        L.d(TAG, "calculateVmAppList() vmInstalledAppList size:" + vmInstalledAppList.size() + "\n" + vmInstalledAppList);
        L.d(TAG, "calculateVmAppList() mImportAppList size:" + importAppList.size() + "\n" + importAppList);

        // This local list shadows the field; callers wrap the result in a new CopyOnWriteArrayList
        // and assign it to vmAppList.
        List vmAppList = new ArrayList<>((List<VMBridge.InstallAppInfo>) importAppList);

        for (VMBridge.InstallAppInfo vmAppInfo : (List<VMBridge.InstallAppInfo>) vmAppList) {

            // 设置已有应用的状态
            for (VMBridge.InstallAppInfo vmInstalledAppInfo : (List<VMBridge.InstallAppInfo>) vmInstalledAppList) {
                if (vmAppInfo.equals(vmInstalledAppInfo)) {
                    // Example: a listed versionCode of 120 against 110 in the VM gives state 4; a
                    // listed 110 or lower gives 2. Apps not installed in the VM keep whatever
                    // state they already carried.
                    if (vmAppInfo.versionCode > vmInstalledAppInfo.versionCode) {// 更新
                        vmAppInfo.vmInstallState = 4;
                    } else {
                        vmAppInfo.vmInstallState = 2;
                    }

                    vmAppInfo.size = vmInstalledAppInfo.size;
                    break;
                }
            }

            // 设置正在安装、卸载或等待中的应用状态
            if (TextUtils.equals(installingPackage, vmAppInfo.packageName)) {
                vmAppInfo.vmInstallState = 1;
            } else if (TextUtils.equals(uninstallingPackage, vmAppInfo.packageName)) {
                vmAppInfo.vmInstallState = 3;
            } else if (isToInstall(vmAppInfo.packageName)) {
                vmAppInfo.vmInstallState = 6;
            } else if (isToUnInstall(vmAppInfo.packageName)) {
                vmAppInfo.vmInstallState = 7;
            }

            // 设置下载中的应用状态
            if (isPreInstalled(vmAppInfo) && hasDownloadTask(vmAppInfo)) {
                if (isAppDownloading(vmAppInfo)) {
                    vmAppInfo.vmInstallState = 8;
                } else {
                    vmAppInfo.vmInstallState = 9;
                }

                vmAppInfo.progress = getAppProgress(vmAppInfo);
            }
        }

        // 虚拟机上多余的删除
        if (Config.vmAppListOnlyFromWhiteList()) {
            for (VMBridge.InstallAppInfo vmInstalledAppInfo : (List<VMBridge.InstallAppInfo>) vmInstalledAppList) {
                if (!vmAppList.contains(vmInstalledAppInfo)) {
                    unInstallApk(vmInstalledAppInfo.packageName);
                }
            }
        }

        L.d_tolong(TAG, "calculateVmAppList() vmAppList size:" + vmAppList.size() + "\n" + vmAppList);

        return vmAppList;
    }

    //卸载队列中的下一个应用
    final void unInstallNextApk() {
        // Peeks instead of polling: the head stays queued until onUnInstallAppState removes it, so
        // calling this again while a job runs sends the same package again.
        if (toUnInstallApkSet.size() > 0) {
            String packageName = (String) toUnInstallApkSet.peek();
            L.d(TAG, "unInstallNextApk: " + packageName);
            VMBridge.getImpl().uninstallApk(packageName);
        } else {
            L.e(TAG, "unInstallNextApk return because size 0");
        }
    }

    //安装队列中的下一个应用
    final void installNextApk() {
        // Installs the queue head using its vmAppList entry; if the head is not in vmAppList,
        // nothing is sent. As with uninstall, only the final state callback removes the head.
        if (toInstallApkSet.size() > 0) {
            String packageName = (String) toInstallApkSet.peek();
            for (VMBridge.InstallAppInfo installAppInfo : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
                if (installAppInfo.packageName.equals(packageName)) {
                    L.ps(TAG, "installNextApk() mToInstallApkSet: " + toInstallApkSet + ", installAppInfo: " + installAppInfo);
                    VMBridge.getImpl().installApk(installAppInfo);
                    return;
                }
            }
        }
    }

    public boolean isDisableShowApp(String pkgName) {
        // An empty name counts as disabled, so such entries are left out of the installed cache
        // and ignored by the install callback.
        if (TextUtils.isEmpty(pkgName)) {
            return true;
        }
        return disableApps.contains(pkgName);
    }

    /**
     * Keeps an app out of the phone list when it is disabled, a home app, a system app, needs an
     * SDK above 25, or has more than one APK file in its install directory (except the one listed
     * package). Any failure during the lookup also filters it out.
     */
    public boolean isFilterApp(AppInfo appInfo) {
        if (disableApps.contains(appInfo.getPackage_name())) {
            L.d(TAG, "isFilterApp--> DISABLE_APPS contains appInfo:" + appInfo.getName() + ",Unable to support twin space");
            return true;
        }
        if (homeApps.contains(appInfo.getPackage_name())) {
            L.d(TAG, "isFilterApp--> Launcher App appInfo:" + appInfo.getName() + ",Unable to support twin space");
            return true;
        }
        try {
            ApplicationInfo info = AppContext.getApplication().getPackageManager().getApplicationInfo(appInfo.getPackage_name(), PackageManager.GET_META_DATA);
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                L.d(TAG, "isFilterApp--> System App appInfo:" + appInfo.getName() + ",Unable to support twin space");
                return true;
            }
            int minSdkVersion = info.minSdkVersion;

            if (minSdkVersion > 25) {
                L.d(TAG, "isFilterApp--> appInfo:" + appInfo.getName() + ",minSdkVersion is " + minSdkVersion + ",Unable to support twin space");
                return true;
            }

            //这些应用允许有多个apk分包
            List<String> filterList = new ArrayList<>();
            filterList.add("com.youku.phone");
            // Counts the .apk files in the app's install directory. For example, base.apk plus one
            // split APK counts 2, which filters the app.
            File file = new File(info.sourceDir).getParentFile();
            Objects.requireNonNull(file);
            File[] files = file.listFiles();
            if (files != null) {
                int apkFileCount = 0;
                for (File f : files) {
                    String fileName = f.getName();
                    if (f.isFile() && fileName.endsWith(".apk")) {
                        L.d(TAG, "apkFile=" + f.getPath());
                        apkFileCount++;
                    }
                }
                L.d(TAG, "apkFileCount=" + apkFileCount);
                if (!filterList.contains(appInfo.getPackage_name()) && apkFileCount > 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            L.e(TAG, "Exception:"+e);
            return true;
        }
        return false;
    }


    /**
     * Size in bytes of the VM-side APK file. It is returned only when the path is non-empty and
     * the package manager can parse the file; otherwise the result is 0.
     */
    private long getInstalledAppSize(String packageName) {
        String sourceDir = VMBridge.getImpl().getInstalledAppPath(packageName);
        if (sourceDir != null && sourceDir.length() > 0) {
            try {
                PackageInfo packageArchiveInfo = AppContext.getApplication().getPackageManager().getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);
                if (packageArchiveInfo != null) {
                    final ApplicationInfo appInfo = packageArchiveInfo.applicationInfo;
                    appInfo.sourceDir = sourceDir;
                    appInfo.publicSourceDir = sourceDir;
                    return new File(sourceDir).length();
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }

        return 0L;
    }

    /**
     * Reads the label, version code and version name from the APK at the VM install path. Returns
     * null when the VM has no path for the package or the file does not parse.
     */
    public static VMBridge.InstallAppInfo buildInstallAppInfo(String pkg) {
        PackageManager pm = AppContext.getApplication().getPackageManager();
        String sourceDir = VMBridge.getImpl().getInstalledAppPath(pkg);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);
        if (packageArchiveInfo != null) {
            final ApplicationInfo appInfo = packageArchiveInfo.applicationInfo;
            appInfo.sourceDir = sourceDir;
            appInfo.publicSourceDir = sourceDir;
            String appName = pm.getApplicationLabel(appInfo).toString();
            return new VMBridge.InstallAppInfo(appName, pkg, packageArchiveInfo.versionCode, packageArchiveInfo.versionName, 0, "", "", "", 0, 0L, 0);
        }

        return null;
    }

    /**
     * Holder-class singleton: the instance, and with it the handler threads and bridge
     * registrations, is created on the first call.
     */
    public static VmAppManager getInstance() {
        return VmAppManager.InstanceHolder.instance;
    }

    /**
     * Length of the phone copy's base APK; 0 when the package is not found.
     */
    public static long getApkFileSize(String packageName) {
        try {
            PackageManager packageManager = AppContext.getApplication().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            File file = new File(applicationInfo.sourceDir);
            if (file.isFile() && file.exists()) {
                return file.length();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean isPhoneStorageNotEnough() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        String availableSpace = Formatter.formatFileSize(AppContext.getApplication(), availableBlocks * blockSize);
        boolean isNotEnough = false;
        // 可用空间小于2GB
        if (availableBlocks * blockSize < 2147483648L) {
            isNotEnough = true;
        }
        L.d(TAG, "isPhoneStorageNotEnough: " + isNotEnough + " ,availableSpace=" + availableSpace);
        return isNotEnough;
    }

    public boolean isToInstall(String packageName) {
        // Also true for the package being installed, since it stays at the queue head until its
        // final state arrives.
        boolean toInstall = toInstallApkSet.contains(packageName);
        L.d(TAG, "isToInstall: " + toInstall + " ," + packageName);
        return toInstall;
    }

    public boolean isToUnInstall(String packageName) {
        // Queued packages that the VM has no install path for count as not queued, so
        // calculateVmAppList does not show them as waiting to uninstall.
        if (TextUtils.isEmpty(VMBridge.getImpl().getInstalledAppPath(packageName))) {// vm未安装的app
            L.d(TAG, "isToUnInstall: return false, vm not install app: " + packageName);
            return false;
        }

        boolean toUnInstall = toUnInstallApkSet.contains(packageName);
        L.d(TAG, "isToUnInstall: " + toUnInstall + " ," + packageName);
        return toUnInstall;
    }

    public boolean isAppDownloading(VMBridge.InstallAppInfo installAppInfo) {
        // The download task is looked up by the app together with its save path, which is named by
        // appName.
        String filePath = getAppDownloadSavePath(installAppInfo);
        BaseDownloadTask downloadTask = AppDownloadUtils.getInstance().getDownloadTask(installAppInfo, filePath);
        return AppDownloadUtils.getInstance().isDownloadRunning(downloadTask);
    }

    /**
     * Throttles launch requests. Example: a first app tap with the count at 0 is sent at once and
     * raises the count to 1; MSG_IDLE lowers it one second after the tap is handled. A second app
     * tap within that second is dropped. A launcher request in that window is delayed 1000 ms, and
     * it lets the next app request through, also delayed.
     */
    public void launchApp(String toLaunchPackageName) {
        L.d(TAG, "launchApp: " + toLaunchPackageName + " ,mToLaunchQueueCount=" + launchQueueCount.get() + " ,mLastLaunchIsLauncher=" + lastLaunchIsLauncher.get());
        reportStarApp(toLaunchPackageName);
        if (!TextUtils.equals("com.android.launcher3", toLaunchPackageName)) {
            //非launcher的交互处理
            if (launchQueueCount.get() > 0 && !lastLaunchIsLauncher.get()) {
                L.d(TAG, "launchApp: ignore launch " + toLaunchPackageName);
                return;
            }

            int delay = launchQueueCount.get() <= 0 ? 0 : 1000;
            launchQueueCount.addAndGet(1);
            lastLaunchIsLauncher.set(false);

            Message msg = new Message();
            msg.what = MSG_LAUNCH;
            msg.obj = toLaunchPackageName;

            launchHandler.sendMessageDelayed(msg, delay);
        } else {
            //launcher的交互处理
            int delay = launchQueueCount.get() <= 0 ? 0 : 1000;
            launchQueueCount.addAndGet(1);
            lastLaunchIsLauncher.set(true);

            launchHandler.sendEmptyMessageDelayed(MSG_LAUNCHER, delay);
        }
    }

    /**
     * Runs on the launch handler thread. Any pending launcher fallback is cancelled first, and
     * nothing is done while the VM is not running.
     */
    private void launchAppInner(String s) {
        L.d(TAG, "launchAppInner: " + s);
        appStartHandler.removeMessages(MSG_LAUNCHER_APP);
        if (!VMBridge.getImpl().isRunning()) {
            L.w(TAG, "launchAppInner: vm not running, return!");
            return;
        }
        if (TextUtils.equals("com.android.launcher3", s)) {
            launchLauncher();
        } else {
            toStartAppPkg = s;
            appStartHandler.removeMessages(MSG_START_APP);
            Message message = new Message();
            message.what = MSG_START_APP;
            message.obj = toStartAppPkg;
            String frontLayerPackage = VMBridge.getImpl().getForegroundPackageName();
            // With another app in front, it goes home first and waits. VmCallback starts the app
            // when the launcher resumes; otherwise the delayed message starts it after three
            // seconds.
            if (!VMBridge.getImpl().isLauncherForeground()
                    && !TextUtils.equals(frontLayerPackage, s)) {
                //先回到桌面，等待桌面onResume后再启动应用
                launchLauncher();
                setWaitingLauncherOnResume(true, "launchAppInner");
                appStartHandler.sendMessageDelayed(message, 3 * 1000);
            } else {
                // The launcher or the target is already in front, so the start is sent at once.
                setWaitingLauncherOnResume(false, "launchAppInner");
                appStartHandler.sendMessage(message);
            }
        }
    }

    private void launchLauncher() {
        L.d(TAG, "launchLauncher: ");
        // HOME is sent only when the launcher is not in front and a user app has been shown. A
        // fallback is then scheduled two seconds out, and the launcher's resume cancels it.
        if (!VMBridge.getImpl().isLauncherForeground() && hasShowedVmUserApp()) {
            VMBridge.getImpl().dispatchKeyEvent(KeyEvent.KEYCODE_HOME);
            appStartHandler.removeMessages(MSG_LAUNCHER_APP);
            Message message = new Message();
            message.what = MSG_LAUNCHER_APP;
            appStartHandler.sendMessageDelayed(message, 2 * 1000);
        } else {
            L.ps(TAG, "launchApp Launcher3.apk error");
        }
    }

    public void onReceiveChannel(String channelType) {
        L.d(TAG, "onReceiveChannel: " + channelType);
        // Channel white lists are applied only after the first white list has set
        // channelInitialized; earlier calls are dropped, not queued.
        if (channelInitialized.get()) {
            WhiteAppListHelper.getInstance().fetchWhiteAppListByChannel(channelType, new ChannelListener(this));
        } else {
            L.e(TAG, "onReceiveChannel() return because is not init channel:" + channelType);
        }
    }

    /**
     * Both paths leave autoUpdate false, so this returns false and onBootCompleted takes its
     * first-run import branch.
     */
    final boolean needAutoImportAppFromHost() {
        //自动更新虚拟机软件的配置
        boolean autoUpdate = false;
        if (ChannelUtil.isYQHQ02Channel()) {
            autoUpdate = false;
        }
        L.d(TAG, "needAutoImportAppFromHost: " + autoUpdate);
        return autoUpdate;
    }

    public void addInstallCallback(InstallCallback installCallback) {
        // A callback that is already registered is not added again.
        if (installCallbacks.contains(installCallback)) {
            return;
        }

        installCallbacks.add(installCallback);
    }

    /**
     * Queues each package once. A first entry starts at once; later entries are marked state 7 in
     * vmAppList and reported through onInstallEnd with status 1, using a copy of the entry.
     */
    public void unInstallApk(String packageName) {
        if (toUnInstallApkSet.contains(packageName)) {
            L.d(TAG, "unInstallApk return because mToUnInstallApkSet contains " + packageName);
            return;
        }

        toUnInstallApkSet.add(packageName);
        L.d(TAG, "unInstallApk: " + packageName + " ,mToUnInstallApkSet=" + toUnInstallApkSet);
        // A size of 1 after the add means no uninstall was running.
        if (toUnInstallApkSet.size() == 1) {
            unInstallNextApk();
        } else {
            VMBridge.InstallAppInfo appInfo = null;

            for (VMBridge.InstallAppInfo item : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
                if (item.packageName.equals(packageName)) {
                    appInfo = item;
                    appInfo.vmInstallState = 7;
                    break;
                }
            }

            L.d(TAG, "unInstallApk: appInfo=" + appInfo);
            if (appInfo != null) {
                final VMBridge.InstallAppInfo copyAppInfo = new VMBridge.InstallAppInfo(appInfo);
                notifyListeners(installCallbacks, new ListenerAction() {
                    @Override
                    public void accept(Object listener) {
                        ((InstallCallback) listener).onInstallEnd(getVmAppListCopy(), copyAppInfo, 1);
                    }
                });
            }
        }
    }

    /**
     * Cancels a pending start and a pending launcher fallback; launchQueueCount and the waiting
     * flag are left as they are.
     */
    public void cancelLaunchApp() {
        appStartHandler.removeMessages(MSG_LAUNCHER_APP);
        appStartHandler.removeMessages(MSG_START_APP);
        L.d(TAG, "cancelLaunchApp: mToStartAppPkg=" + toStartAppPkg + " ,mWaitingLauncherOnResume=" + waitingLauncherOnResume.get());
    }

    public void removeInstallCallback(InstallCallback installCallback) {
        installCallbacks.remove(installCallback);
    }

    public void onNaviSpeakingChanged(boolean vmNaviSpeaking) {
        L.d(TAG, "changeAudioSource: isOnlyNaviRunning=" + onlyNaviRunning + " ,isVmNaviSpeaking = " + vmNaviSpeaking);
        // Acts only while a lone navi app runs: source 1 while it speaks, 2 otherwise.
        if (onlyNaviRunning) {
            int audioSource = 2;
            if (vmNaviSpeaking) {
                audioSource = 1;
            }

            AudioSourceNotify audioSourceNotify = new AudioSourceNotify(AppContext.getApplication(), audioSource);
            PxcManager.getInstance(AppContext.getApplication()).getCarConnector().sendCommand(audioSourceNotify);
        }
    }

    private String getAppDownloadSavePath(VMBridge.InstallAppInfo installAppInfo) {
        Context context = AppContext.getApplication();
        // The save path is apks/<appName>.apk under the app's data directory, so it depends on the
        // display name rather than on the package name.
        File file = new File(context.getApplicationInfo().dataDir, "/apks" + "/" + installAppInfo.appName + ".apk");
        L.d(TAG, "getAppDownloadSavePath: " + file.getAbsolutePath() + ">>>文件" + (file.exists() ? "存在" : "不存在"));
        return file.getAbsolutePath();
    }

    public int getAppProgress(VMBridge.InstallAppInfo installAppInfo) {
        // Progress of the download task for this app and its save path, as AppDownloadUtils
        // reports it.
        String filePath = getAppDownloadSavePath(installAppInfo);
        BaseDownloadTask downloadTask = AppDownloadUtils.getInstance().getDownloadTask(installAppInfo, filePath);
        return AppDownloadUtils.getInstance().getProgress(downloadTask);
    }

    public List getHomeApps(Context context) {
        // Refills homeApps with each package that handles the HOME intent. isFilterApp reads this
        // list, so it must be filled first, which initAppList does.
        homeApps.clear();
        // 通过查询，获得所有ResolveInfo对象.
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY);

        // 循环遍历
        for (ResolveInfo ri : resolveInfos) {
            homeApps.add(ri.activityInfo.packageName);
        }

        L.d(TAG, "getHomeApps: " + homeApps);
        return homeApps;
    }

    public VMBridge.InstallAppInfo findInstalledAppCopy(String packageName) {
        for (VMBridge.InstallAppInfo installAppInfo : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
            // Returns a copy, so the caller cannot change the shared entry.
            if (packageName.equals(installAppInfo.packageName)) {
                return new VMBridge.InstallAppInfo(installAppInfo);
            }
        }

        return null;
    }

    /**
     * Copies each entry; every list handed to listeners is built here, so UI code never holds live
     * entries.
     */
    public List getVmAppListCopy() {
        List vmAppListCopy = new ArrayList<>();

        for (VMBridge.InstallAppInfo vmAppInfo : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
            vmAppListCopy.add(new VMBridge.InstallAppInfo(vmAppInfo));
        }

        return vmAppListCopy;
    }

    /**
     * Synchronized lazy cache. The bridge is queried only while the cache is empty, and disabled
     * or nameless apps are skipped; later changes come from the state callbacks.
     */
    public synchronized List getVmInstalledAppList() {
        if (vmInstalledAppList.size() == 0) {
            List installAppList = VMBridge.getImpl().getVmInstalledAppList();

            for (VMBridge.InstallAppInfo installAppInfo : (List<VMBridge.InstallAppInfo>) installAppList) {
                if (isDisableShowApp(installAppInfo.packageName)) {
                    continue;
                }

                if (TextUtils.isEmpty(installAppInfo.appName)) {
                    continue;
                }

                vmInstalledAppList.add(installAppInfo);
            }
        }

        L.d(TAG, "getVmInstalledAppList: " + vmInstalledAppList.size());
        return vmInstalledAppList;
    }

    /**
     * Walks the queue in order and, for each package, copies the matching vmAppList entry if it is
     * in state 6 or 1; queued packages in any other state are left out.
     */
    public List getToInstallAppList() {
        List vmAppListCopy = getVmAppListCopy();
        List toInstallAppList = new ArrayList();
        Iterator toInstallApkIterator = toInstallApkSet.iterator();

        while (toInstallApkIterator.hasNext()) {
            String packageName = (String) toInstallApkIterator.next();

            Iterator vmAppListCopyIterator = vmAppListCopy.iterator();

            while (vmAppListCopyIterator.hasNext()) {
                VMBridge.InstallAppInfo installingApp = (VMBridge.InstallAppInfo) vmAppListCopyIterator.next();
                // 只取等待安装和安装中的应用
                if (installingApp.vmInstallState != 6 &&
                        installingApp.vmInstallState != 1) {
                    continue;
                }
                if (packageName.equals(installingApp.packageName)) {
                    toInstallAppList.add(new VMBridge.InstallAppInfo(installingApp));
                }
            }
        }

        return toInstallAppList;
    }

    public boolean hasDownloadTask(VMBridge.InstallAppInfo installAppInfo) {
        String filePath = getAppDownloadSavePath(installAppInfo);
        BaseDownloadTask downloadTask = AppDownloadUtils.getInstance().getDownloadTask(installAppInfo, filePath);
        return AppDownloadUtils.getInstance().hasDownloadTask(downloadTask);
    }

    public boolean hasShowedVmUserApp() {
        L.d(TAG, "hasShowedVmUserApp: " + showedVmUserApp);
        return showedVmUserApp;
    }

    /**
     * Entry point for the phone app list. It filters the phone apps into localInstallAppList and
     * fills the VM installed cache, then fetches the default white list.
     */
    public void initAppList(List installAppInfoList) {
        localInstallAppList.clear();

        if (installAppInfoList != null) {
            // homeApps must be filled before isFilterApp runs below.
            getHomeApps(AppContext.getApplication());
            for (AppInfo appInfo : (List<AppInfo>) installAppInfoList) {
                if (!isFilterApp(appInfo)) {
                    localInstallAppList.add(new VMBridge.InstallAppInfo(appInfo.getName(),
                            appInfo.getPackage_name(),
                            appInfo.getVersionCode(),
                            appInfo.getVersionName(),
                            0,
                            "",
                            "",
                            "",
                            0,
                            getApkFileSize(appInfo.getPackage_name()),
                            0));
                }
            }
        }

        L.d(TAG, "initAppList() mLocalInstallAppList.size(): " + localInstallAppList.size());
        // This call also fills the installed cache before the white-list callback needs it.
        L.d(TAG, "initAppList() vmInstalledAppList.size(): " + VmAppManager.getInstance().getVmInstalledAppList().size());

        WhiteAppListHelper.getInstance().fetchDefaultWhiteAppList(new WhiteAppListHelper.WhiteAppListCallback() {
            @Override
            public void onResult(List whiteAppList1, boolean fromNet) {
                // The same sequence as ChannelListener.onResult, but with the default white list;
                // it is what first opens the channel gate.
                updateWhiteList(whiteAppList1, "initAppList");
                calculateImportAppList();
                vmAppList = new CopyOnWriteArrayList(VmAppManager.this.calculateVmAppList("initAppList"));

                channelInitialized.set(true);
                notifyListeners(installCallbacks, new ListenerAction() {
                    @Override
                    public void accept(Object listener) {
                        ((InstallCallback) listener).onQueueAdded(getVmAppListCopy());
                    }
                });
            }
        });
    }

    public void installApk(String packageName) {
        // The same queue rule as unInstallApk: a first entry installs at once; later entries are
        // marked 6 and reported through onInstallStart.
        if (toInstallApkSet.contains(packageName)) {
            return;
        }

        toInstallApkSet.add(packageName);
        L.d(TAG, "installApk() mToInstallApkSet: " + packageName + " ,mToInstallApkSet=" + toInstallApkSet);

        if (toInstallApkSet.size() == 1) {
            installNextApk();
        } else {
            VMBridge.InstallAppInfo appInfo = null;

            for (VMBridge.InstallAppInfo item : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
                if (item.packageName.equals(packageName)) {
                    appInfo = item;
                    appInfo.vmInstallState = 6;
                    break;
                }
            }

            L.d(TAG, "installApk: appInfo=" + appInfo);

            if (appInfo != null) {
                final VMBridge.InstallAppInfo copyAppInfo = new VMBridge.InstallAppInfo(appInfo);

                notifyListeners(installCallbacks, new ListenerAction() {
                    @Override
                    public void accept(Object listener) {
                        ((InstallCallback) listener).onInstallStart(getVmAppListCopy(), copyAppInfo, 6);
                    }
                });
            }
        }
    }

    public boolean isPreInstalled(VMBridge.InstallAppInfo vmAppInfo) {
        // Bit 0x2000 is the pre-installed flag. calculateImportAppList clears it for phone and VM
        // apps found in the white list.
        return (vmAppInfo.type & 0x2000) == 0x2000;
    }

    public boolean isImportedType(VMBridge.InstallAppInfo appInfo) {
        // Imported entries go back to state 0 when an install reports status 3; other entries go
        // to 5.
        return (appInfo.type & 0x4000) == 0x4000;
    }

    public boolean isSelectedType(VMBridge.InstallAppInfo appInfo) {
        // Set by calculateImportAppList on phone or VM apps that the white list holds.
        return (appInfo.type & 0x80) == 0x80;
    }

    /** The white list places it (its sort_index is set): the twin space lists these first, by that index. */
    public boolean isPinnedApp(VMBridge.InstallAppInfo appInfo) {
        return appInfo.sortIndex > 0;
    }

    /** Copies of the apps installed in the VM that vmAppList doesn't hold (installed there directly). */
    public List<VMBridge.InstallAppInfo> getHiddenAppList() {
        List<VMBridge.InstallAppInfo> hiddenApps = new ArrayList<>();
        for (VMBridge.InstallAppInfo installed : (List<VMBridge.InstallAppInfo>) getVmInstalledAppList()) {
            if (!vmAppList.contains(installed)) {
                hiddenApps.add(new VMBridge.InstallAppInfo(installed));
            }
        }
        return hiddenApps;
    }

    public VMBridge.InstallAppInfo findWhiteApp(String pkg) {
        // Returns the live white entry, not a copy; onInstallAppState may add that same object to
        // vmAppList.
        for (VMBridge.InstallAppInfo item : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) whiteAppList) {
            if (item.packageName.equals(pkg)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Callback that notifyListeners applies to each listener.
     */
    interface ListenerAction {
        void accept(Object listener);
    }

    /**
     * Handles the throttling messages. Each launch or launcher message schedules one MSG_IDLE a
     * second later, which lowers launchQueueCount by one.
     */
    class LaunchHandler extends Handler {
        public LaunchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            L.d(TAG, "ThreadHandler1 handleMessage: " + msg.what + " " + msg.obj);
            switch (msg.what) {
                case MSG_LAUNCH:
                    sendEmptyMessageDelayed(MSG_IDLE, 1000);
                    launchAppInner((String) msg.obj);
                    break;
                case MSG_LAUNCHER:
                    sendEmptyMessageDelayed(MSG_IDLE, 1000);
                    launchAppInner("com.android.launcher3");
                    break;
                case MSG_IDLE:
                    launchQueueCount.addAndGet(-1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on its own thread, so the three-second wait for the launcher does not hold up the
     * launch thread. MSG_START_APP and MSG_LAUNCH share the value 1 without clashing because they
     * go to different handlers.
     */
    class AppStartHandler extends Handler {
        public AppStartHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            L.d(TAG, "ThreadHandler2 handleMessage: msg.what=" + msg.what);
            switch (msg.what) {
                case MSG_START_APP:
                    // A start makes the pending launcher fallback unneeded and ends any wait for
                    // the launcher.
                    appStartHandler.removeMessages(MSG_LAUNCHER_APP);
                    setWaitingLauncherOnResume(false, "MSG_START_APP");
                    final String pkg = (String) msg.obj;
                    // UI work goes to the main thread. The VM layer is reused when it is on top,
                    // or when it exists under the driving layer; otherwise a new one is shown. The
                    // VM launch below does not wait for this.
                    ThreadUtils.runOnMainThread(() -> {
                        BaseLayer top = LayerRouter.getInstance().getTopFragment();
                        boolean isVmVisible = top instanceof VirtualMachineLayer;
                        L.d(TAG, "MSG_START_APP: isVmFront=" + isVmVisible + " ,topLayer=" + top);
                        if (isVmVisible) {
                            ((VirtualMachineLayer) top).setAppStartLoading(pkg);
                        } else {
                            BaseLayer layerVm = LayerRouter.getInstance().findFragmentByTag("VirtualMachineLayer");
                            if (top instanceof DrivingLayer && (layerVm != null)) {
                                L.d(TAG, "MSG_START_APP: layerVm showed, DrivingCoverLayer showed");
                                ((VirtualMachineLayer) layerVm).setAppStartLoading(pkg);
                                return;
                            }
                            VirtualMachineLayer layer = new VirtualMachineLayer();
                            layer.setAppStartLoading(pkg);
                            LayerRouter.getInstance().showFragment(layer);
                        }
                    });
                    String vmFrontAppPkg = VMBridge.getImpl().getForegroundPackageName();
                    L.d(TAG, "MSG_START_APP: vmFrontAppPkg=" + vmFrontAppPkg + " ,toLaunchPkg=" + pkg);
                    // The launch is skipped when the app is already in front, for example when the
                    // delayed start arrives after the app was opened.
                    if (!TextUtils.equals(vmFrontAppPkg, pkg)) {
                        VMBridge.getImpl().launchApp(pkg);
                    }
                    break;
                case MSG_LAUNCHER_APP:
                    // Launcher fallback: if the launcher did not resume within two seconds of
                    // HOME, it is stopped and HOME is pressed again.
                    killApp("com.android.launcher3");
                    VMBridge.getImpl().dispatchKeyEvent(KeyEvent.KEYCODE_HOME);
                    break;
            }
        }
    }

    /**
     * Wires up the bridge callbacks. Both handler threads are started before the VM message
     * callback is registered, because VmCallback posts to appStartHandler.
     */
    private VmAppManager() {
        vmSwitchStatusCallback = () -> {
            L.d(TAG, "VmSwitchStatusCallback: sendPageList:");
            needHandleViewPlaceHolder();
        };
        disableApps = Arrays.asList("com.miui.virtualsim", "mark.via", "com.android.vending",
                "com.google.android.gms", "com.google.ar.core");

        // VM messages go to VmCallback, which works on this object's package-private fields.
        vmMessageCallback = new VmCallback(this);
        appInstallCallback = new VMBridge.AppInstallCallback() {
            @Override
            public String TAG() {
                return TAG;
            }

            @Override
            public void onInstallAppState(final String packageName, final int status) {
                super.onInstallAppState(packageName, status);
                if (isDisableShowApp(packageName)) {
                    L.d(TAG, "isDisableShowApp--> packageName="+packageName+",disableShow=true");
                    return;
                }
                // Uses the white entry when there is one; otherwise it builds an entry from the VM
                // APK. Results without a name are ignored.
                VMBridge.InstallAppInfo installAppInfo = VmAppManager.this.findWhiteApp(packageName);
                if (installAppInfo == null) {
                    installAppInfo = VmAppManager.buildInstallAppInfo(packageName);
                }
                L.d(TAG, "onInstallAppState installAppInfo=" + installAppInfo);

                if (installAppInfo == null || TextUtils.isEmpty(installAppInfo.appName)) {
                    L.e(TAG, "This install app name is null.");
                    return;
                }
                // Apps installed outside the list are appended, so vmAppList can grow beyond the
                // import list.
                if (!vmAppList.contains(installAppInfo)) VmAppManager.this.vmAppList.add(installAppInfo);

                // The default import counts as done once a state arrives for the app at the end of
                // vmAppList.
                if (vmAppList != null && vmAppList.size() > 0 && vmAppList.get(vmAppList.size() - 1) != null &&
                        TextUtils.equals(((VMBridge.InstallAppInfo) vmAppList.get(vmAppList.size() - 1)).packageName, packageName)) {
                    pendingDefaultImport = false;
                }

                for (VMBridge.InstallAppInfo item : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
                    if (item.packageName.equals(packageName)) {
                        // Status 3: imported apps go back to state 0 so they can be imported
                        // again; others go to 5.
                        if (status == 3) {
                            if (isImportedType(item)) {
                                item.vmInstallState = 0;
                            } else {
                                item.vmInstallState = 5;
                            }
                        } else if (status == 1) {
                            installingPackage = packageName;
                            item.vmInstallState = 1;
                        } else if (status == 2) {
                            // Success: the size, install record and analytics are recorded, the
                            // app joins the installed cache, and the downloaded APK is deleted on
                            // the pool.
                            item.vmInstallState = 2;
                            item.size = getInstalledAppSize(packageName);
                            saveInstallRecord(item.packageName);
                            reportInstall(item.packageName);
                            vmInstalledAppList.add(item);
                            // 安装成功后删除本地下载的apk文件
                            ThreadUtils.getInstance().executeOnPool(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(item.localApkPath)) {
                                        File apkFile = new File(item.localApkPath);
                                        if (apkFile.exists()) {
                                            boolean delete = apkFile.delete();
                                            L.d(TAG, "onInstallAppState: " + item.localApkPath + " install success, delete-> " + delete);
                                        }
                                    }
                                }
                            });
                        } else if (VMBridge.getImpl().isRunning()) {
                            item.vmInstallState = 0;
                        } else if (!VmFlowManager.getInstance().isVmStarting()) {
                            item.vmInstallState = 0;
                        }
                        L.d(TAG, "onInstallAppState() appInfo:" + item);
                        notifyListeners(installCallbacks, new ListenerAction() {
                            @Override
                            public void accept(Object listener) {
                                ((InstallCallback) listener).onInstallStart(getVmAppListCopy(), new VMBridge.InstallAppInfo(item), status);
                            }
                        });
                        // Final states 0, 2 and 5 release the head and start the next install;
                        // state 1 leaves the queue waiting.
                        if (item.vmInstallState == 2 || item.vmInstallState == 5
                                || item.vmInstallState == 0) {
                            toInstallApkSet.remove(packageName);
                            installingPackage = null;
                            toInstallApkSet.remove(packageName);
                            installNextApk();
                        }
                        // Stops after the first entry with this package.
                        return;
                    }
                }
            }

            private void reportInstall(String packageName) {
                Map<String, String> properties = new HashMap<>();
                properties.put("packageName", packageName);
                AnalyticsTracker.onAction(NewMotion.TWIN_SPACE_INSTALL_APP.value, properties);
            }

            @Override
            public void onUnInstallAppState(final String packageName, final int status) {
                // Status 1 marks the app as uninstalling and 2 finishes the job; other values put
                // the state back to 2 only while the VM runs.
                super.onUnInstallAppState(packageName, status);

                VMBridge.InstallAppInfo appInfo = null;

                for (VMBridge.InstallAppInfo item : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
                    if (item.packageName.equals(packageName)) {
                        if (status == 1) {
                            uninstallingPackage = packageName;
                            item.vmInstallState = 3;
                            ChannelUtil.isYF08Channel();
                        } else if (status == 2) {
                            // Pre-installed apps and apps not on the phone leave vmAppList. Phone
                            // apps stay listed at state 0 so they can be imported again.
                            if ((item.type & 0x2000) == 0x2000 || !localInstallAppList.contains(item)) {
                                item.vmInstallState = 5;
                                vmAppList.remove(item);
                            } else {
                                item.vmInstallState = 0;
                            }
                            removeInstallRecord(item.packageName);
                            vmInstalledAppList.remove(item);
                            ChannelUtil.isYF08Channel();
                        } else {
                            if (VMBridge.getImpl().isRunning()) {
                                item.vmInstallState = 2;
                            }
                        }

                        L.d(TAG, "onUnInstallAppState() appInfo:" + item);
                        appInfo = item;
                        notifyListeners(installCallbacks, new ListenerAction() {
                            @Override
                            public void accept(Object listener) {
                                ((InstallCallback) listener).onInstallEnd(getVmAppListCopy(), new VMBridge.InstallAppInfo(item), status);
                            }
                        });
                        break;
                    }
                }

                // The queue moves on when the package is unknown or the state is final. A failure
                // while the VM is down leaves state 3 and holds the queue.
                if (appInfo == null || appInfo.vmInstallState == 0
                        || appInfo.vmInstallState == 2
                        || appInfo.vmInstallState == 5) {
                    uninstallingPackage = null;
                    boolean ret = toUnInstallApkSet.remove(packageName);
                    L.d(TAG, "onUnInstallAppState() remove " + packageName + " ret:" + ret);
                    unInstallNextApk();
                }
            }
        };
        downloadListeners = new CopyOnWriteArrayList();
        // Bridges AppDownloadUtils events: each event updates the matching vmAppList entry's state
        // or progress, then goes on to downloadListeners.
        downloadListener = new VMBridge.VmAppDownloadListener() {
            @Override
            public void onAppDownloadBegin(VMBridge.InstallAppInfo installAppInfo) {
                for (VMBridge.VmAppDownloadListener listener : (List<VMBridge.VmAppDownloadListener>) downloadListeners) {
                    listener.onAppDownloadBegin(installAppInfo);
                }
            }

            @Override
            public void onAppDownloadError(final VMBridge.InstallAppInfo installAppInfo, Throwable throwable) {
                // An error after some progress is shown as paused (9); an error with no progress
                // gives 5.
                if (installAppInfo.progress > 0) {
                    installAppInfo.vmInstallState = 9;
                } else {
                    installAppInfo.vmInstallState = 5;
                }

                for (final VMBridge.InstallAppInfo listener : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
                    if (listener.equals(installAppInfo)) {
                        listener.vmInstallState = installAppInfo.vmInstallState;
                        break;
                    }
                }

                for (VMBridge.VmAppDownloadListener listener : (List<VMBridge.VmAppDownloadListener>) downloadListeners) {
                    listener.onAppDownloadError(installAppInfo, throwable);
                }
            }

            @Override
            public void onAppDownloadPaused(VMBridge.InstallAppInfo installAppInfo, int progress) {
                installAppInfo.vmInstallState = 9;
                installAppInfo.progress = progress;

                for (VMBridge.InstallAppInfo listener : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
                    if (listener.equals(installAppInfo)) {
                        listener.vmInstallState = installAppInfo.vmInstallState;
                        listener.progress = installAppInfo.progress;
                        break;
                    }
                }

                for (VMBridge.VmAppDownloadListener listener : (List<VMBridge.VmAppDownloadListener>) downloadListeners) {
                    listener.onAppDownloadPaused(installAppInfo, progress);
                }
            }

            @Override
            public void onAppDownloadProgress(VMBridge.InstallAppInfo installAppInfo, int progress) {
                installAppInfo.vmInstallState = 8;
                installAppInfo.progress = progress;

                for (VMBridge.InstallAppInfo listener : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
                    if (listener.equals(installAppInfo)) {
                        listener.vmInstallState = installAppInfo.vmInstallState;
                        listener.progress = installAppInfo.progress;
                        break;
                    }
                }

                for (VMBridge.VmAppDownloadListener listener : (List<VMBridge.VmAppDownloadListener>) downloadListeners) {
                    listener.onAppDownloadProgress(installAppInfo, progress);
                }
            }

            @Override
            public void onAppDownloadSuccess(VMBridge.InstallAppInfo installAppInfo) {
                for (VMBridge.InstallAppInfo listener : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
                    if (listener.equals(installAppInfo)) {
                        listener.localApkPath = installAppInfo.localApkPath;
                        L.d(TAG, "onAppDownloadSuccess: " + listener);
                        break;
                    }
                }

                for (VMBridge.VmAppDownloadListener listener : (List<VMBridge.VmAppDownloadListener>) downloadListeners) {
                    listener.onAppDownloadSuccess(installAppInfo);
                }

                // A finished download is queued for install; the localApkPath saved above is the
                // file the install-success branch deletes.
                installApk(installAppInfo.packageName);
            }
        };
        AppDownloadUtils.getInstance().setListener(downloadListener);
        // Each handler gets its own thread, so launch throttling and app start do not block each
        // other or the caller.
        topClickTimes = new HashMap();
        waitingLauncherOnResume = new AtomicBoolean(false);
        HandlerThread handlerThread = new HandlerThread("VmMirrorAppHelper1");
        handlerThread.start();
        launchHandler = new LaunchHandler(handlerThread.getLooper());
        HandlerThread handlerThread2 = new HandlerThread("VmMirrorAppHelper2");
        handlerThread2.start();
        appStartHandler = new AppStartHandler(handlerThread2.getLooper());
        VmFlowManager.getInstance().addVmMessageCallback(vmMessageCallback);
        VMBridge.getImpl().registerAppInstallCallback(appInstallCallback);

        // 监听虚拟机内应用主进程的启动和停止
        VMBridge.getImpl().setProcessStatusCallback(new VMBridge.VmProcessStatusCallback() {
            @Override
            public void onProcessStart(VMBridge.ProcessInfo processInfo) {
                // Only main processes count (process name equal to package name), so an app's
                // other processes do not trigger audio or page updates.
                if (processInfo.packageName.equals(processInfo.processName)) {
                    L.w(TAG, "onProcessStart: " + processInfo.packageName);
                    changeAudioSource("onProcessStart: " + processInfo.packageName);
                }
            }

            @Override
            public void onProcessStop(VMBridge.ProcessInfo processInfo) {
                if (processInfo.packageName.equals(processInfo.processName)) {
                    L.e(TAG, "onProcessStop: " + processInfo.packageName);
                    synchronized (topClickTimes) {
                        topClickTimes.remove(processInfo.packageName);
                    }
                    for (VMBridge.InstallAppInfo appInfo : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) vmAppList) {
                        if (appInfo.packageName.equals(processInfo.packageName)) {
                            // Tells the car that the app's page has ended, with status 2, its
                            // ecpAppPage and its type.
                            sendPageStatus(appInfo.ecpAppPage, 2, appInfo.type);
                            break;
                        }
                    }
                    changeAudioSource("onProcessStop: " + processInfo.packageName);
                }
            }
        });


        // 权限申请页面状态变化时通知车机
        VMBridge.getImpl().setRequestPermissionPageStatusCallback(new VMBridge.OnRequestPermissionPageStatusCallback() {
            @Override
            public void onRequestPermissionPageStatus(String packageName, int status) {
                L.d(TAG, "onRequestPermissionPageStatus() packageName:" + packageName + ", status:" + status);

                // Non-positive statuses and empty packages are ignored, and the app must be in
                // vmAppList to be reported.
                if (status > 0 && packageName != null && packageName.length() > 0) {
                    VMBridge.InstallAppInfo appInfo = findInstalledAppCopy(packageName);
                    if (appInfo != null) {
                        sendPageStatus(appInfo.ecpAppPage, status, appInfo.type);
                    }
                }
            }
        });

        WhiteAppListHelper.getInstance().init(AppContext.getApplication());
        // Loads the first-run import flag; once it is true, onBootCompleted does not import
        // default apps again.
        hasImportDefaultApp = SpUtil.getBoolean(AppContext.getApplication(), "sp_has_import_default_app", false);
        firstTimeImportDefaultApp = hasImportDefaultApp;
        L.d(TAG, "construct: mFirstTimeImportDefaultApp=mHasImportDefaultApp=" + hasImportDefaultApp);
        VMBridge.getImpl().registerVmSwitchStatusCallback(vmSwitchStatusCallback);
    }

    private abstract static class InstanceHolder {
        private static final VmAppManager instance = new VmAppManager();
    }
}
