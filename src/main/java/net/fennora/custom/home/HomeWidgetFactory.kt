/*
 * Passes the context and widget name straight to WidgetFactory and returns its possibly null
 * BaseWidgetView.
 */
package net.fennora.custom.home

import android.content.Context
import app.widget.WidgetFactory
import net.fennora.custom.home.base.BaseWidgetView

object HomeWidgetFactory {

    fun createWidget(context: Context, name: String): BaseWidgetView? {
        return WidgetFactory.createWidget(context, name)
    }
}
