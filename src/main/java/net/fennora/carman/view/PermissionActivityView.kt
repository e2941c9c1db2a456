/*
 * A permission prompt panel built from activity_request_permission. The constructor inflates the
 * layout, looks up its views, clips the root to rounded corners, applies dark-theme colors and
 * hides the panel as GONE. Callers pass an AppPermission to setPermissionInfo, which moves to the
 * main thread before filling in the icon, title and description. Nothing here makes the panel
 * visible again.
 */
package net.fennora.carman.view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import net.fennora.carman.ThreadUtils
import net.fennora.carman.ec.R
import net.fennora.carman.permission.AppPermission
import net.fennora.carman.utils.OutlineProvider

class PermissionActivityView : ConstraintLayout {
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var rootLayout: ConstraintLayout? = null

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.activity_request_permission, this)
        initView()
    }

    /**
     * 绑定权限信息到View
     */
    private fun bindPermissionInfo(permission: AppPermission?, view: PermissionActivityView) {
        // A null permission leaves the current icon and texts as they are.
        if (permission == null) return
        view.iconView?.setImageResource(permission.resultCode)
        view.titleView?.text = permission.title
        view.descView?.text = permission.helpText
    }

    private fun initView() {
        iconView = findViewById(R.id.iv_map)
        titleView = findViewById(R.id.tv_tittle)
        descView = findViewById(R.id.tv_desc)
        rootLayout = findViewById(R.id.permission_root)
        rootLayout?.let {
            OutlineProvider.clipRoundRect(it, net.fennora.carman.theme.dark.R.dimen.r_2)
        }
        applyTheme()
        visibility = GONE
    }

    /**
     * 将权限描述信息设置到View中
     */
    fun setPermissionInfo(permission: AppPermission?) {
        // Binding goes through ThreadUtils.runOnMainThread so callers on any thread can use this,
        // since view setters must run on the main thread.
        ThreadUtils.runOnMainThread {
            bindPermissionInfo(permission, this)
        }
    }

    /**
     * The null-safe lets skip any view that findViewById did not find.
     */
    fun applyTheme() {
        rootLayout?.let { it.setBackgroundColor(context.resources.getColor(net.fennora.carman.theme.dark.R.color.c_popup_bg)) }
        titleView?.let { it.setTextColor(context.resources.getColor(net.fennora.carman.theme.dark.R.color.c_t1)) }
        descView?.let { it.setTextColor(context.resources.getColor(net.fennora.carman.theme.dark.R.color.c_t2)) }
    }
}
