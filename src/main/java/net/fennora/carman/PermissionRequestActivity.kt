/*
 * Runs a queue of permission requests held by PermissionRequestManager, one request at a time, and
 * reports the outcome through PermissionBridge and the manager's listener. onCreate registers two
 * launchers: one for runtime permissions and one for starting activities. It then defers launch
 * handling until the activity is resumed. Control flows requestCurrentPermission → prepareDisplay
 * → processCheckingPermission → requestPermission. Launcher callbacks feed onPermissionCheckDone,
 * which either advances to the next entry or calls setResultAndFinish. The settingReturned flag
 * makes the next onResume re-check the grant after leaving for settings. Any remaining 2 s timeout
 * is cancelled on pause, and onDestroy delivers the final result to the listener 100 ms later.
 */
package net.fennora.carman

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import net.fennora.carman.bridge.PermissionBridge
import net.fennora.carman.common.base.MediaProjectService
import net.fennora.carman.common.base.SplitMirrorManager
import net.fennora.carman.permission.AppPermission
import net.fennora.carman.permission.PostNotifyPermission
import net.fennora.carman.permission.ScreenCapturePermission
import net.fennora.carman.utils.FennoRaPermissionUtils
import net.fennora.carman.utils.L
import net.fennora.carman.utils.PermissionCheck
import net.fennora.carman.utils.PermissionRequestManager
import net.fennora.carman.utils.SpUtil
import net.fennora.carman.utils.TranslucentStatusUtil
import listener.PermissionDialogListener

class PermissionRequestActivity : FragmentActivity() {
    /**
     * Created by PermissionBridge in onCreate and handed back to it for display content and the
     * guide.
     */
    private var permissionView: View? = null
    /**
     * Both launchers are passed to AppPermission.requestPermission, which picks the one its
     * request needs.
     */
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private var startActivityLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Written only in setResultAndFinish. onDestroy delivers it to the listener, and
     * checkNextPermissionAfterSuccess passes its current value along.
     */
    private var permissionGranted: Boolean = false

    /// 是否拒绝，且不再提醒
    private var deniedForever: Boolean = false
    /**
     * Only used to log how long the system took to answer a runtime permission request.
     */
    private var permissionStartTime: Long = 0
    /**
     * Set after a request that leaves this screen. The next onResume clears it and schedules
     * recheckAfterSettings.
     */
    private var settingReturned: Boolean = false
    /**
     * Reset in onNewIntent and incremented in every onResume.
     */
    private var resumeTimes: Int = 0
    /**
     * True from onResume until onPause; runOnResumeFinished uses it to decide whether to run work
     * now or queue it.
     */
    private val resumed = AtomicBoolean(false)

    /**
     * Work queued while the activity is not resumed. It is run and then cleared in onResume, and
     * discarded in onDestroy.
     */
    private val pendingRunnables: MutableCollection<Runnable> = Collections.synchronizedCollection(ArrayList())

    /**
     * Ensures only the first of handleLaunchIntent or handleNewIntent starts the flow.
     */
    private var firstLaunch = true
    private var pendingCheck = true
    /**
     * Posted 2 s after some requests and cancelled in onPause. It fires only if nothing paused
     * this activity within that time.
     */
    private var timeoutRunnable: Runnable = Runnable { onPermissionRequestTimeout() }
    /**
     * Posted by scheduleGuide and cancelled as soon as any result arrives or the activity
     * finishes.
     */
    private val showGuideRunnable = Runnable { showGuide() }

    /**
     * Both branches use sticky immersive mode. The navigation bar is also hidden unless the app's
     * package name equals one fixed value.
     */
    private fun setImmersiveUi(activity: Activity) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = if (TextUtils.equals(activity.packageName, "com.navinfo.gw")) View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        else View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /**
     * Sends the current entry's permission strings to the listener, or an empty array when they
     * are null. Nothing is sent when there is no current entry.
     */
    private fun notifyReadyRequest() {
        val permissionRequest = PermissionRequestManager.getManager().checkingPermission
        if (permissionRequest != null) {
            val checkingPermissions = permissionRequest.permissions ?: arrayOf<String>()
            val requestListener = PermissionRequestManager.getManager().listener
            requestListener?.onReadyRequest(checkingPermissions)
        }
    }

    /**
     * Null or empty arrays count as not granted, so an entry without permission strings only
     * passes through its grantState.
     */
    private fun isPermissionGranted(permissions: Array<String?>?): Boolean {
        return if (permissions.isNullOrEmpty()) false else PermissionCheck.checkPermissionGrant(permissions)
    }

    /**
     * Size minus one is the count left after the current entry. With 3 entries, leftCount is 2:
     * the result is reported, the manager advances and the next entry is requested. With 1 entry,
     * leftCount is 0 and the activity finishes with true.
     */
    private fun checkNextPermissionAfterSuccess() {
        val leftCount = PermissionRequestManager.getManager().checkingPermissionList.size - 1
        if (leftCount > 0) {
            val requestListener = PermissionRequestManager.getManager().listener
            requestListener?.requestedPermissionResult(PermissionRequestManager.getManager().checkingPermission, permissionGranted)

            PermissionRequestManager.getManager().moveToNextPermission()
            PermissionRequestManager.getManager().preRequestPermission()
            requestCurrentPermission()
        } else {
            setResultAndFinish(true)
        }
        L.d(TAG, "checkPermissionLooperAfterSuccess checkingPermission = ${PermissionRequestManager.getManager().checkingPermission}" +
                " ,checkingPermissions .size() = ${PermissionRequestManager.getManager().checkingPermissionList.size}")
    }

    private fun setDefaultSystemUi() {
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    private fun resetScreenBrightness() {
        val lp = window.attributes
        if (lp.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            return
        }
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        window.attributes = lp
    }

    /**
     * A single failure ends the whole flow; later entries are never requested.
     */
    private fun onPermissionCheckDone(result: Boolean) {
        if (result) {
            checkNextPermissionAfterSuccess()
        } else {
            setResultAndFinish(false)
        }
    }
    /**
     * Cancelling the guide keeps it from appearing over a finishing screen. The bridge is told
     * here, but the listener only hears in onDestroy. overridePendingTransition(0, 0) removes the
     * close animation.
     */
    private fun setResultAndFinish(result: Boolean) {
        ThreadUtils.cancelMainThread(showGuideRunnable)
        permissionGranted = result
        val permissionRequest = PermissionRequestManager.getManager().checkingPermission
        permissionRequest?.let {
            PermissionBridge.getImpl().onPermissionResult(it.type, permissionGranted)
        }
        L.ps(TAG, "onPermissionResult = $result")
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * With an empty list the activity finishes without a bridge report. An entry already in
     * STATE_GRANT skips straight to checkNextPermissionAfterSuccess, which calls back here, so a
     * run of granted entries is walked through in one pass. Otherwise prepareDisplay waits until
     * the activity is resumed.
     */
    private fun requestCurrentPermission() {
        if (PermissionRequestManager.getManager().checkingPermissionList.size <= 0) {
            L.ps(TAG, "error when requestPermissionsForFennoRa " +
                    " checkingPermission = ${PermissionRequestManager.getManager().checkingPermission}" +
                    " checkingPermissions = ${PermissionRequestManager.getManager().checkingPermissionList}")
            finish()
            return
        }
        PermissionRequestManager.getManager().preRequestPermission()

        val permissionRequest = PermissionRequestManager.getManager().checkingPermission
        permissionRequest?.takeIf{it.grantState == AppPermission.PermissionState.STATE_GRANT} ?.run {
            L.e(TAG, "permissionGrant checkingPermission = ${PermissionRequestManager.getManager().checkingPermission}")
            checkNextPermissionAfterSuccess()
        }?: run{
            L.e(TAG, "preRequestPermissions checkingPermission = ${PermissionRequestManager.getManager().checkingPermission}")
            runOnResumeFinished { prepareDisplay() }
        }
    }

    /**
     * Order: the guide timer starts first, then the view is filled for the current entry, the
     * listener is told, and the request is made.
     */
    private fun prepareDisplay() {
        scheduleGuide()
        PermissionBridge.getImpl().initDisplayContent(permissionView, PermissionRequestManager.getManager().checkingPermission)
        notifyReadyRequest()
        processCheckingPermission()
    }

    /**
     * For screen capture, the result is stored on the permission object. Projection starts only
     * when the entry is enabled and display data is arriving; arrival is assumed true when split
     * mirroring is unsupported. Success is reported 500 ms later. For any other entry, RESULT_OK
     * alone means success. A result arriving with no current entry is only logged.
     */
    private fun registerStartActivityLauncher() {
        startActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult ->
            val permissionRequest = PermissionRequestManager.getManager().checkingPermission
            if (permissionRequest != null) {
                ThreadUtils.cancelMainThread(showGuideRunnable)
                if (permissionRequest is ScreenCapturePermission) {
                    permissionRequest.setActivityResult(activityResult)
                    L.d(TAG, "registerIntentLauncher CheckingCastScreenPermission: resultCode=" + activityResult.resultCode)
                    if (activityResult.resultCode == RESULT_OK) {
                        val isReceiving: Boolean = if (SplitMirrorManager.getInstance().isSplitMirrorSupported) {
                            MediaProjectService.isCurrentDisplayDataReceiving()
                        } else {
                            true
                        }
                        if (permissionRequest.isEnabled && isReceiving) {
                            PermissionBridge.getImpl().startMirrorProjectionPermission(activityResult)
                        }

                        ThreadUtils.postOnMainThread({
                            onPermissionCheckDone(true)
                            PermissionBridge.getImpl().onHandleMediaProjectionPermission(true)
                        }, 500)
                    } else {
                        onPermissionCheckDone(false)
                        PermissionBridge.getImpl().onHandleMediaProjectionPermission(false)
                    }
                } else {
                    val checkDone = activityResult.resultCode == RESULT_OK
                    onPermissionCheckDone(checkDone)
                }
            }
            L.d(TAG, "registerIntentLauncher result = $activityResult")
        }
    }

    private fun registerPermissionLauncher() {
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result: Map<String, Boolean>? ->
            // 获取权限申请的回调的标准用法
            ThreadUtils.cancelMainThread(showGuideRunnable)
            // All values are ANDed, so {A=true, B=false} gives false. A null or empty map leaves
            // ret at true.
            var ret = true
            result?.forEach {
                ret = ret and it.value
            }

            val permissionRequest = PermissionRequestManager.getManager().checkingPermission
            permissionRequest?.run{
                // True if the system would still show a rationale for any of the permissions. A
                // denial with no rationale is treated as permanent and stored for
                // processCheckingPermission to read next time.
                val rationale = shouldShowRationale(permissions)
                if (!ret && !rationale) {
                    // 永久拒绝，到设置里面去
                    SpUtil.put(this@PermissionRequestActivity, deniedForeverKey, true)
                }
                L.d(TAG, "registerForActivityResult ret = $ret ,rationale = $rationale ," +
                        "permissionEndTime = ${System.currentTimeMillis() - permissionStartTime}")
                onPermissionCheckDone(ret)
            }
        }
    }

    /**
     * Non-screen-capture requests set settingReturned so the return to onResume re-checks the
     * grant. Screen capture relies on its launcher result, with the 2 s timeout as a fallback.
     */
    private fun requestPermission(checkingPermission: AppPermission) {
        checkingPermission.requestPermission(this, permissionLauncher, startActivityLauncher)
        if (checkingPermission !is ScreenCapturePermission) {
            settingReturned = true
        } else {
            ThreadUtils.postOnMainThread(timeoutRunnable, 2000L)
        }
    }

    /**
     * Ends the flow using whatever grant state the current entry reports when no answer came back.
     */
    private fun onPermissionRequestTimeout() {
        val checkingPermission = PermissionRequestManager.getManager().checkingPermission
        if (checkingPermission != null) {
            L.e(TAG, "request permission no response")
            setResultAndFinish(checkingPermission.grantState == AppPermission.PermissionState.STATE_GRANT)
        }
    }

    /**
     * Requestable entries are asked directly. Otherwise the stored denied-forever flag is read. An
     * already granted permission finishes the activity with true. A stored permanent denial leads
     * to the settings dialog. Any other case arms the timeout and then lets the entry request
     * itself. Each path that sends a request marks the manager as requested.
     */
    private fun processCheckingPermission() {
        val checkingPermission = PermissionRequestManager.getManager().checkingPermission
        checkingPermission?.run {
            if (isRequestable) {
                permissionStartTime = System.currentTimeMillis()
                requestPermission(this)
                PermissionRequestManager.getManager().requestedState()
            } else {
                deniedForever = SpUtil.getBoolean(this@PermissionRequestActivity, deniedForeverKey, false)
                L.d(TAG, "deniedForever:$deniedForever ,permissionType = ${type}" +
                        " ,permissions = ${permissions.contentToString()}")
                if (PermissionCheck.checkPermissionGrant(permissions)) {
                    setResultAndFinish(true)
                } else {
                    if (deniedForever) {
                        permissionStartTime = System.currentTimeMillis()
                        showSettingDialog()
                    } else {
                        permissionStartTime = System.currentTimeMillis()
                        ThreadUtils.postOnMainThread(timeoutRunnable, 2000L)
                        requestPermission(this@PermissionRequestActivity, permissionLauncher, startActivityLauncher)
                        PermissionRequestManager.getManager().requestedState()
                    }
                }
            }
        }
    }

    /**
     * Null is ignored. While not resumed, the runnable is queued unless an equal one is already
     * waiting.
     */
    private fun runOnResumeFinished(runnable: Runnable?) {
        runnable ?: return
        if (isPageResumed()) {
            runnable.run()
        } else {
            try {
                synchronized(pendingRunnables) {
                    if (!pendingRunnables.contains(runnable)) {
                        pendingRunnables.add(runnable)
                    }
                }
            } catch (e: Exception) {
                L.e(TAG, "runOnceOnResumeFinished e = $e")
            }
        }
    }

    /**
     * Returns true as soon as one permission needs a rationale; a null array gives false.
     */
    private fun shouldShowRationale(permissions: Array<String?>?): Boolean {
        permissions?.let { permissionArray ->
            for (permission in permissionArray) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Runs on the UI thread. Either path sets settingReturned, so the next onResume re-checks the
     * grant. Cancelling the dialog ends the flow with false.
     */
    private fun showSettingDialog() {
        runOnUiThread {
            // Skip the dialog and open the settings (or request again) directly
            if (MediaProjectService.getInstance().shouldSkipSettingDialog()) {
                if (PermissionRequestManager.getManager().checkingPermission is PostNotifyPermission) {
                    PermissionRequestManager.getManager().checkingPermission?.requestPermission(this, permissionLauncher, startActivityLauncher)
                } else {
                    FennoRaPermissionUtils.skipSetting(this)
                }
                settingReturned = true
                PermissionRequestManager.getManager().requestedState()
            } else {
                PermissionBridge.getImpl().showToSettingDialog(this, PermissionRequestManager.getManager().checkingPermission, object : PermissionDialogListener() {
                    override fun onCancelClick() {
                        L.d(TAG, "showToSetting onCancelClick")
                        setResultAndFinish(false)
                    }

                    override fun onEnterClick() {
                        FennoRaPermissionUtils.skipSetting(this@PermissionRequestActivity)
                        PermissionRequestManager.getManager().requestedState()
                        settingReturned = true
                    }
                })
            }
        }
    }

    /**
     * Used when the launch extra is false. A confirmation in the dialog starts the normal request
     * path, while cancelling ends the flow with false.
     */
    private fun showBringToFrontDialog() {
        PermissionRequestManager.getManager().preRequestPermission()

        val permissionRequest = PermissionRequestManager.getManager().checkingPermission
        permissionRequest?.run {
            PermissionBridge.getImpl().initDisplayContent(permissionView, this)
            PermissionBridge.getImpl().showFrontDialog(this@PermissionRequestActivity, this, object : PermissionDialogListener() {
                override fun onCancelClick() {
                    L.d(TAG, "showBringToFont onCancelClick")
                    setResultAndFinish(false)
                }

                override fun onEnterClick() {
                    L.d(TAG, "showBringToFont onEnterClick")
                    PermissionRequestManager.getManager().preRequestPermission()
                    requestCurrentPermission()
                }
            })
        }
    }

    /**
     * Cancelling first keeps at most one guide pending. The guide therefore appears only if no
     * result arrives within 300 ms.
     */
    private fun scheduleGuide() {
        ThreadUtils.cancelMainThread(showGuideRunnable)
        ThreadUtils.postOnMainThread(showGuideRunnable, 300L)
    }

    private fun showGuide() {
        PermissionBridge.getImpl().showGuide(permissionView, PermissionRequestManager.getManager().checkingPermission)
    }

    /**
     * Runs 500 ms after resuming from a request that left the screen. A missing listener or
     * current entry ends with false. Otherwise either the stored grant state or a live permission
     * check lets the flow continue.
     */
    private fun recheckAfterSettings() {
        if (PermissionRequestManager.getManager().listener == null || PermissionRequestManager.getManager().checkingPermission == null) {
            setResultAndFinish(false)
            return
        }
        val permissionRequest = PermissionRequestManager.getManager().checkingPermission
        permissionRequest?.run {
            if (grantState == AppPermission.PermissionState.STATE_GRANT || isPermissionGranted(permissions)){
                checkNextPermissionAfterSuccess()
            } else {
                setResultAndFinish(false)
            }
        }
    }

    /**
     * Lets the flag be read or changed from outside. Clearing it before onResume skips the
     * re-check.
     */
    fun getSettingReturned(): Boolean = settingReturned

    fun isPageResumed(): Boolean = resumed.get()

    fun setResumeTimes(resumeTimes: Int){
        this.resumeTimes = resumeTimes
    }

    fun setSettingReturned(settingReturned: Boolean){
        this.settingReturned = settingReturned
    }

    /**
     * The extra "PermissionRequestActivity" defaults to true, meaning the request path; false
     * shows the bring-to-front dialog. Once firstLaunch is false, later intents change nothing.
     */
    private fun handleNewIntent(intent: Intent?) {
        intent?.let {
            val enableSystem = intent.getBooleanExtra("PermissionRequestActivity", true)
            if (firstLaunch) {
                if (enableSystem) {
                    PermissionRequestManager.getManager().preRequestPermission()
                    requestCurrentPermission()
                } else {
                    showBringToFrontDialog()
                }
                firstLaunch = false
            }
        }
    }

    /**
     * The launchers are registered here because AndroidX requires registration before the activity
     * is started. Launch handling is queued until onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        L.d(TAG, "onCreate")
        resetScreenBrightness()
        actionBar?.hide()
        setDefaultSystemUi()

        // On API 30 and above, the navigation bars are also hidden through the insets controller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController?.hide(WindowInsets.Type.navigationBars())
        }
        permissionView = PermissionBridge.getImpl().createPermissionView(this@PermissionRequestActivity)
        setContentView(permissionView)
        TranslucentStatusUtil.applyStatusBarMargin(permissionView, 0)
        registerPermissionLauncher()
        registerStartActivityLauncher()
        runOnResumeFinished { handleLaunchIntent() }
    }

    /**
     * Reads the launch intent the same way handleNewIntent reads a new one.
     */
    private fun handleLaunchIntent() {
        if (firstLaunch) {
            val intent = intent
            if (intent.getBooleanExtra("PermissionRequestActivity", true)) {
                PermissionRequestManager.getManager().preRequestPermission()
                requestCurrentPermission()
            } else {
                showBringToFrontDialog()
            }
            firstLaunch = false
        }
    }

    /**
     * The listener is read before reset() so the posted callback still uses it. It gets the result
     * 100 ms later, followed by endRequestPermission. Queued work is dropped and never runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        PermissionBridge.getImpl().onFinish()
        val requestListener = PermissionRequestManager.getManager().listener
        PermissionRequestManager.getManager().reset()
        ThreadUtils.postOnMainThread({
            requestListener?.onResult(permissionGranted)
            PermissionRequestManager.getManager().endRequestPermission()
        }, 100L)
        pendingRunnables.clear()
    }

    /**
     * Handling is deferred because a new intent can arrive while the activity is paused.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        L.d(TAG, "onNewIntent")
        resumeTimes = 0
        runOnResumeFinished { handleNewIntent(intent) }
    }

    override fun onPause() {
        super.onPause()
        resumed.set(false)
        // Cancelling here is what makes the timeout fire only while this activity stays in front.
        ThreadUtils.cancelMainThread(timeoutRunnable)
        L.d(TAG, "set isPaused = true")
    }

    /**
     * resumed is set first, so any runOnResumeFinished call made by a queued runnable runs inline
     * instead of changing the queue during iteration. An empty request set finishes before the
     * queued work runs.
     */
    override fun onResume() {
        super.onResume()
        resumed.set(true)
        L.d(TAG, "settingResume = $settingReturned")
        if (PermissionRequestManager.getManager().isEmptyPermission) {
            L.d(TAG, "onResume() isEmptyPermission = true")
            finish()
            return
        }
        if (settingReturned) {
            settingReturned = false
            ThreadUtils.postOnMainThread({ recheckAfterSettings() }, 500L)
        }
        PermissionBridge.getImpl().refreshScreenAlwaysLight()
        resumeTimes++
        L.d(TAG, "resumeTimes = $resumeTimes")
        // Iteration holds the collection's own lock, as a synchronized collection requires for
        // iteration.
        synchronized(pendingRunnables) {
            for (waitExecuteRunnable in pendingRunnables) {
                L.d(TAG, "onResume() waitExecuteRunnable: $waitExecuteRunnable")
                waitExecuteRunnable.run()
            }
            pendingRunnables.clear()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Immersive mode is re-applied each time focus returns, but only when the bridge asks for
        // full-screen display.
        if (hasFocus && PermissionBridge.getImpl().showPermissionActivityWhenFullScreen()) {
            setImmersiveUi(this)
        }

    }

    companion object {
        private const val TAG = "PermissionRequestActivity"
    }
}
