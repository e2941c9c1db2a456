/*
 * Builds widget views from a string key. It looks up the class registered under that key and calls
 * its public constructor that takes a single Context. It returns null when nothing is registered
 * or the reflective call fails.
 */
package app.widget

import android.content.Context
import net.fennora.custom.home.base.BaseWidgetView

object WidgetFactory {
    private val registry = LinkedHashMap<Any, Any>()
    private val widgetClasses = LinkedHashMap<String, Class<*>>()
    private val viewCache: MutableMap<Any, Any> = LinkedHashMap()
    private val layoutCache: MutableMap<Any, Any> = LinkedHashMap()

    fun createWidget(context: Context, key: String): BaseWidgetView? {
        // An unknown key returns null before any reflection is attempted.
        val clazz = widgetClasses[key] ?: return null
        // Widgets are instantiated reflectively through their (Context) constructor
        return try {
            val constructor = clazz.getConstructor(Context::class.java)
            constructor.newInstance(context) as BaseWidgetView
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
