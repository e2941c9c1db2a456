/*
 * Shows toast, confirm and loading popups with XPopup on the current top activity, unless the
 * matching interceptor property is set, in which case the request goes to that callback and no
 * popup is built. The public properties are shared state read at show time, so they must be set
 * before a show call to affect it. Each confirm popup is stored in confirmPopup for
 * isConfirmDismissed, restyled after posting, and its confirm clicks pass a 1000 ms debounce on
 * the shared lastClickTime. dismissLoading closes a loading popup and may run pendingAction 500 ms
 * later on the main thread.
 */
package app.dialog

import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.mideto.base.ui.view.ToastPopupView
import com.lxj.xpopup.R
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.impl.LoadingPopupView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.lxj.xpopup.XPopup
import net.fennora.carman.utils.L
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.coroutines.Dispatchers
import qf.t_2

/**
 * 弹窗管理工具类
 *
 * 功能描述：
 *   统一管理三类弹窗：
 *   1. [showToast]：Toast 提示
 *   2. [showLoading] · [dismissLoading]：加载弹窗
 *   3. [showConfirm] · [isConfirmDismissed]：确认弹窗
 *
 *   三类弹窗均支持通过静态拦截回调（toastInterceptor、
 *   confirmInterceptor、loadingInterceptor）
 *   接管显示。
 */
object XPopupUtil {
    /**
     * These nullable styling values are read by styleConfirmViews each time a confirm popup is
     * styled; null keeps the library's default for that aspect.
     */
    var cancelTextColor: Int? = null
    var confirmTextColor: Int? = null
    /**
     * Pixel size, applied with COMPLEX_UNIT_PX to the content text.
     */
    var contentTextSize: Int? = null
    /**
     * Pixel bounds for button auto-sizing; auto-size applies only when both bounds are non-null
     * and the API level is 26 or higher.
     */
    var autoSizeMin: Int? = null
    var autoSizeMax: Int? = null
    /** 大于 0 时应用于 Toast 弹窗构建，否则使用默认设置 */
    var toastOffset: Int = 0

    /** 确认弹窗宽度（像素） */
    private var dialogWidth: Int = 400.dp

    /** 上次点击时间戳，用于双击防抖 */
    var lastClickTime: Long = 0

    /** 是否启用深色模式 */
    var darkMode: Boolean = false

    // ==================== Toast ====================

    /** Toast 拦截回调，非空时由其接管 [showToast] */
    var toastInterceptor: ((String?) -> Unit)? = null


    /**
     * 显示 Toast 提示
     *
     * 拦截机制：
     *   当 [toastInterceptor] 非空时，调用拦截回调而非实际 XPopup 显示。
     *
     * @param msg      提示文本
     * @param duration 显示时长（毫秒），默认 2000ms
     */
    fun showToast(msg: String, duration: Long = 2000) {

        // The interceptor is read once into a local so the null check and the invocation use the
        // same value.
        val interceptor = toastInterceptor

        if (interceptor == null) {
            val builder = XPopup.Builder(ActivityUtils.getTopActivity())
                .isDarkTheme(darkMode)
                .animationDuration(300)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)

            // A positive offset shifts the toast vertically; zero or a negative value centers it
            // horizontally instead.
            if (toastOffset > 0) {
                builder.offsetY(toastOffset)
            } else {
                builder.isCenterHorizontal(true)
            }

            val toast: ToastPopupView = ToastPopupView(
                ActivityUtils.getTopActivity(),
                msg, duration,
            )
            builder.asCustom(toast).show()
        } else {
            interceptor.invoke(msg)
        }
    }

    /**
     * 按资源 ID 显示 Toast 提示
     *
     * @param stringRes 字符串资源 ID
     */
    fun showToastRes(stringRes: Int) {
        // The resource is resolved through the application context, then shown with the default
        // 2000 ms duration.
        showToast(Utils.getApp().getString(stringRes))
    }

    /**
     * 动态对确认弹窗文本进行样式调整
     *
     * 调整内容：
     *   - 内容文本字号（像素），若已设置
     *   - 按钮文字颜色，若已设置
     *   - 按钮文本固定 2 行，超出省略
     *   - 按钮内边距 10dp，按钮及其所在行高度自适应内容
     *   - 启用 AutoSize 自动缩放（API 26+，需设置上下限）
     */
    private fun styleConfirmViews(content: ConfirmPopupView) {

        val titleView = content.findViewById<TextView>(R.id.tv_content)
        contentTextSize?.let {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
        }

        val cancelTextView = content.findViewById<TextView>(R.id.tv_cancel)
        cancelTextColor?.let {
            cancelTextView.setTextColor(it)
        }
        // Fixed two-line height with end ellipsis, so longer button text is cut rather than
        // growing the row.
        cancelTextView.setLines(2)
        cancelTextView.setEllipsize(TextUtils.TruncateAt.END)

        val confirmTextView = content.findViewById<TextView>(R.id.tv_confirm)
        confirmTextColor?.let {
            confirmTextView.setTextColor(it)
        }
        confirmTextView.setLines(2)
        confirmTextView.setEllipsize(TextUtils.TruncateAt.END)

        // wrapContentHeight casts layoutParams to LinearLayout.LayoutParams, so both buttons and
        // this row must each sit inside a LinearLayout.
        val rowApp = cancelTextView.parent as LinearLayout
        cancelTextView.setPadding(10.dp, 10.dp, 10.dp, 10.dp)
        confirmTextView.setPadding(10.dp, 10.dp, 10.dp, 10.dp)
        wrapContentHeight(cancelTextView)
        wrapContentHeight(confirmTextView)
        wrapContentHeight(rowApp)

        var chatMin = autoSizeMin
        var chatMax = autoSizeMax
        
        // Both buttons shrink or grow uniformly between chatMin and chatMax in 1 px steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && chatMin != null && chatMax != null) {
            cancelTextView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            cancelTextView.setAutoSizeTextTypeUniformWithConfiguration(
                chatMin, chatMax, 1, TypedValue.COMPLEX_UNIT_PX,
            )
            confirmTextView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            confirmTextView.setAutoSizeTextTypeUniformWithConfiguration(
                chatMin, chatMax, 1, TypedValue.COMPLEX_UNIT_PX,
            )
        }
    }

    /** 将 [view] 的 LayoutParams 高度设为 WRAP_CONTENT */
    fun wrapContentHeight(view: View) {
        // Reassigning layoutParams makes the view request a new layout with the changed height.
        val layoutParams = view.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view.layoutParams = layoutParams
    }


    /** [dismissLoading] 关闭加载弹窗后延迟执行的操作 */
    var pendingAction: (() -> Unit)? = null

    /** 确认弹窗拦截回调，非空时由其接管 [showConfirm] */
    var confirmInterceptor: t_2? = null

    /**
     * Only the latest confirm popup is kept here. isConfirmDismissed acts on it.
     */
    var confirmPopup: ConfirmPopupView? = null

    /**
     * 显示确认弹窗
     *
     * 拦截机制：
     *   当 [confirmInterceptor] 非空时，以指定参数调用拦截回调，
     *   而不触发 XPopup 显示。
     *
     * 防抖处理：
     *   确认操作有 1000ms 时间窗口防双重点击，
     *   避免用户快速连点导致重复执行确认操作。
     *
     * @param title         弹窗标题（可选）
     * @param content       弹窗内容（可选）
     * @param confirmText   确认按钮文本（可选）
     * @param cancelText    取消按钮文本（可选）
     * @param flag          弹窗布尔选项，原样传给确认弹窗构建
     * @param cancelAction  取消操作回调（可选）
     * @param confirmAction 确认操作回调（可选）
     */
    fun showConfirm(
        title: CharSequence? = null,
        content: CharSequence? = null,
        confirmText: CharSequence? = null,
        cancelText: CharSequence? = null,
        flag: Boolean = false,
        cancelAction: (() -> Unit)? = null,
        confirmAction: (() -> Unit)? = null,
    ) {

        val interceptor = confirmInterceptor

        if (interceptor == null) {
            L.d("XPopupUtil", "isDarkMode=$darkMode")
            
            val builder =
                XPopup.Builder(ActivityUtils.getTopActivity())
                    .maxWidth(dialogWidth)
                    .isDarkTheme(darkMode)
                    .dismissOnBackPressed(true)
            // With autoDismiss(false), a button click does not close the popup by itself;
            // dismissOnClick closes it after a confirm click, and back press still dismisses it.
            val popup = builder
                .dismissOnTouchOutside(false)
                .autoDismiss(false)
                .asConfirm(title, content, cancelText, confirmText, null, null, flag)
            // Overwritten on every call, so earlier popups are no longer tracked.
            confirmPopup = popup

            // Styling is posted so the child views found by id are handled after the popup's view
            // is set up.
            popup.post {
                styleConfirmViews(popup)
            }

            // The first lambda handles the confirm button, the second the cancel button.
            popup.setListener({
                dismissOnClick(popup, confirmAction)
            }, {
                invokeCancel(cancelAction)
            })
            popup.show()
        } else {
            // Arguments are passed with confirmAction before cancelAction, unlike this method's
            // parameter order.
            interceptor.c(title, content, confirmText, cancelText, confirmAction, cancelAction)
        }
    }

    private fun dismissOnClick(popup: ConfirmPopupView, confirmAction: (() -> Unit)?) {
        val now = System.currentTimeMillis()
        // Example: lastClickTime 4500 and a click at 5200 gives 700 < 1000, so the click is
        // ignored and the popup stays open; lastClickTime is shared by all confirm popups.
        if (now - lastClickTime < 1000) {
            L.d("XPopupUtil", "ignore quick click")
            return
        }
        lastClickTime = System.currentTimeMillis()
        // The action runs before the popup is dismissed.
        confirmAction?.invoke()
        popup.dismiss()
    }

    private fun invokeCancel(cancelAction: (() -> Unit)?) {
        if (cancelAction == null) {
            return
        }
        cancelAction()
    }

    val isConfirmDismissed: Boolean
        get() {
            // No confirm popup shown yet counts as dismissed.
            val content = confirmPopup ?: return true
            return content.isDismiss()
        }

    // ==================== Loading ====================

    /** 加载弹窗拦截回调，非空时由其接管 [showLoading] */
    var loadingInterceptor: ((String?) -> Unit)? = null

    /**
     * 显示加载弹窗
     *
     * 拦截机制：
     *   当 [loadingInterceptor] 非空时，调用拦截回调而非实际 XPopup 显示。
     *
     * @param msg 加载文本（可选）
     * @return 若拦截模式则返回 null；否则返回 LoadingPopupView 实例可供后续 dismiss
     */
    fun showLoading(msg: String? = null): LoadingPopupView? {

        val interceptor = loadingInterceptor

        if (interceptor == null) {
            // The returned popup is the instance to pass to dismissLoading; a touch outside also
            // closes it.
            return XPopup.Builder(ActivityUtils.getTopActivity())
                .dismissOnTouchOutside(true)
                .asLoading(msg).apply { show() }

        } else {
            interceptor.invoke(msg)
            // A null result is accepted by dismissLoading, which then only handles pendingAction.
            return null
        }
    }

    /**
     * 关闭加载弹窗并可选延迟执行后续操作
     *
     * 若 [pendingAction] 非空，使用协程延迟 500ms 后再执行它。
     *
     * @param loadingPopup 需要关闭的 LoadingPopupView 实例
     */
    fun dismissLoading(loadingPopup: LoadingPopupView?) {

        // A null popup skips the dismiss, but pendingAction is still scheduled below.
        loadingPopup?.dismiss()

        // pendingAction is not cleared here, so it runs after every later dismissLoading until it
        // is reset to null.
        val action = pendingAction
        if (action != null) {
            // Launched on the main dispatcher, so the action runs on the UI thread 500 ms after
            // the dismiss call without delaying it.
            GlobalScope.launch(Dispatchers.Main) {
                delay(500)
                action.invoke()
            }
        }
    }
}
