/*
 * Shows one permission prompt at a time through companion functions, keeping the latest
 * PermissionDialog in a shared field. Each show call builds a dialog asking the user to open the
 * given permission, wires cancel and key presses to a PermissionDialogListener, stores the dialog,
 * then shows it. dismissDialog closes the stored dialog only while it is showing.
 */
package net.fennora.carman.permission

import android.content.Context
import listener.PermissionDialogListener
import app.navi.ui.KeyClickHandler
import java.util.Locale
import net.fennora.carman.common.R
import net.fennora.carman.utils.L

abstract class PermissionDialogManager(){
    companion object {
        /**
         * A new show call replaces this without dismissing the dialog it held.
         */
        private var currentDialog: PermissionDialog? = null
        fun getCurrentDialog(): PermissionDialog? = currentDialog
        fun setCurrentDialog(dialog: PermissionDialog?) {
            currentDialog = dialog
        }
        fun dismissDialog(){
            if (getCurrentDialog()?.isShowing == true) {
                getCurrentDialog()?.dismiss()
            }
        }
        /**
         * Passes the handler's cancel and enter clicks straight to the wrapped listener.
         */
        class PermissionClickListener(private val listener: PermissionDialogListener) : KeyClickHandler() {
            override fun onCancelClick() { listener.onCancelClick() }
            override fun onEnterClick() { listener.onEnterClick() }
        }

        class PermissionClickListenerB(private val listener: PermissionDialogListener) : KeyClickHandler() {
            override fun onCancelClick() { listener.onCancelClick() }
            override fun onEnterClick() { listener.onEnterClick() }
        }

        fun showPermissionDialog(context: Context, permission: AppPermission, listener: PermissionDialogListener) {
            setCurrentDialog(PermissionDialog(context))
            getCurrentDialog()?.apply {
                setTitleText(null)
                // permission.permissionKey is the format argument for the please_open_item string,
                // formatted with the default locale.
                setContent(String.format(Locale.getDefault(), context.getString(R.string.please_open_item), permission.permissionKey))
                setCanceledOnTouchOutside(false)
                setEnterText(context.getString(R.string.tosetting))
                // Identity check: an older dialog dismissed after a newer one was shown leaves the
                // newer one stored.
                setOnDismissListener { if (getCurrentDialog() === this@apply) setCurrentDialog(null) }
                // Cancelling also dismisses the dialog, so the dismiss listener above runs as
                // well.
                setOnCancelListener {
                    listener.onCancelClick()
                    L.d("PermissionRequestActivity", "showBringToFont OnCancel")
                }
                setListener(PermissionClickListener(listener))
            }
            getCurrentDialog()?.show()
        }

        /**
         * Works like showPermissionDialog but accepts a null permission, passing a null format
         * argument, and uses PermissionClickListenerB with no cancel logging.
         */
        fun showPermissionDialogNullable(
            mContext: Context,
            permission: AppPermission?,
            listener: PermissionDialogListener
        ) {
            setCurrentDialog(PermissionDialog(mContext))
            getCurrentDialog()?.apply {
                setTitleText(null)
                setContent(
                    String.format(Locale.getDefault(), mContext.getString(R.string.please_open_item), permission?.permissionKey))
                setEnterText(mContext.getString(R.string.tosetting));
                setCanceledOnTouchOutside(false)
                setOnCancelListener { listener.onCancelClick() }
                setOnDismissListener { if (getCurrentDialog() === this@apply) setCurrentDialog(null) }
                setListener(PermissionClickListenerB(listener))
            }
            getCurrentDialog()?.show()
        }
    }

}
