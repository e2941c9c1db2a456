/*
 * Stores the night flag on ThemeManager2, then passes it to that object's callback if one is set;
 * otherwise it runs the fallback action.
 */
package app.location

import callbacks.Action
import callbacks.ValueCallback

object ThemeDispatcher {
    fun dispatchThemeChange(night: Boolean, doNext: Action) {
        ThemeManager2.nightFlag = night
        val callback: ValueCallback? = ThemeManager2.callback
        if (callback != null) {
            callback.invoke(night)
        } else {
            doNext.invoke()
        }
    }
}
