/*
 * Decides whether the map theme is dark and tells registered listeners when it changes. The stored
 * mode (LIGHT, DARK or AUTO) is kept in shared preferences. In AUTO, a repeating timer checks the
 * time of day every minute and passes the result through ThemeDispatcher, which either hands it to
 * the callback or runs the dark or light action that notifies listeners. A mode reported by the
 * car can override the clock through forcedMode while AUTO is stored. init must be called before
 * anything that reads preferences, because context is lateinit.
 */
package app.location

import android.content.Context
import android.content.SharedPreferences
import callbacks.Action
import callbacks.ValueCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.fennora.carman.utils.L
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

object ThemeManager2 {
    /**
     * A LinkedHashSet notifies listeners in the order they were added and ignores a listener added
     * twice.
     */
    private val listeners = LinkedHashSet<ThemeListener>()
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    // 0: follow the time of day, 1: forced night, 2: forced day
    private var forcedMode = 0
    var nightFlag = false
    /**
     * When either sunrise or sunset is null, isNightTime falls back to fixed hours by month.
     */
    private var sunrise: Calendar? = null
    private var sunset: Calendar? = null

    var callback: ValueCallback? = null
        private set
    lateinit var context: Context

    private val preferences: SharedPreferences?
        get() {
            val context = this.context
            return if (context == null) {
                L.d("ThemeSetting", "getSharedPreferences() context is null")
                null
            } else context.getSharedPreferences("share_data", Context.MODE_PRIVATE)
        }

    /**
     * Computed again on every read from the current clock, with no caching.
     */
    private val isNightTime: Boolean
        get() {
            val calendar = Calendar.getInstance(Locale.getDefault())
            calendar.time = Date()
            L.d(
                "SunriseSunsetUtil",
                "当前时间:" + calendar.get(Calendar.YEAR) + "-" +
                        calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " +
                        calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND)
            )
            val sunrise = this.sunrise
            val sunset = this.sunset
            if (sunrise == null || sunset == null) {
                val month = calendar.get(Calendar.MONTH)
                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                // Calendar.MONTH counts from 0, so 4..8 is May to September, where night is 19:00
                // to 05:59; in other months it is 18:00 to 06:59. For example, 18:30 counts as day
                // in June and as night in December.
                val isNight = if (month in 4..8) hour >= 19 || hour < 6 else hour >= 18 || hour < 7
                if (isNight) {
                    return true
                }
            } else if (sunrise.before(sunset)) {
                if (calendar.before(sunrise)) {
                    return true
                }
                if (calendar.after(sunset)) {
                    return true
                }
            } else if (calendar.after(sunset) && calendar.before(sunrise)) {
                return true
            }
            return false
        }

    /**
     * A missing key falls back to AUTO, and so does any stored value other than 2 or 4.
     */
    val themeMode: ThemeMode
        get() {
            val sharedPreferences = preferences
            return if (sharedPreferences != null) ThemeMode.fromValue(
                sharedPreferences.getInt(
                    "MAP_MODE",
                    ThemeMode.AUTO.value
                )
            ) else ThemeMode.AUTO
        }

    /**
     * In AUTO, forcedMode 1 or 2 takes precedence over the clock; LIGHT and DARK ignore both
     * forcedMode and the clock.
     */
    val isDarkTheme: Boolean
        get() = when (themeMode) {
            ThemeMode.LIGHT -> false
            ThemeMode.DARK -> true
            ThemeMode.AUTO -> {
                when (forcedMode) {
                    2 -> false
                    1 -> true
                    else -> isNightTime
                }
            }
        }

    val isMapVisible: Boolean
        get() {
            val sharedPreferences = preferences
            return sharedPreferences?.getBoolean("MAP_MODE_VISIBLE", true) ?: true
        }

    /**
     * The timer starts only when the stored mode is AUTO; an immediate first check (delay 0) sets
     * the theme at once.
     */
    fun init(context: Context) {
        this.context = context
        if (themeMode == ThemeMode.AUTO) {
            scheduleTimer(0L)
        }
    }

    fun scheduleTimer(delay: Long) {
        // A cancelled java.util.Timer or TimerTask cannot be scheduled again, so both are
        // discarded and rebuilt on every call.
        cancelTimers()
        if (this@ThemeManager2.timer == null) {
            this@ThemeManager2.timer = Timer()
        }
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    if (isNightTime) {
                        ThemeDispatcher.dispatchThemeChange(true, DarkModeCallback)
                    } else {
                        ThemeDispatcher.dispatchThemeChange(false, LightModeCallback)
                    }
                }
            }
        }
        // The first run happens after delay milliseconds; later runs follow every 60 seconds, on
        // the timer's own thread.
        this@ThemeManager2.timer!!.schedule(timerTask, delay, 60000L)
    }

    private fun cancelTimers() {
        if (this@ThemeManager2.timer != null) {
            this@ThemeManager2.timer!!.cancel()
            this@ThemeManager2.timer = null
        }
        if (timerTask != null){
            timerTask!!.cancel()
            timerTask = null
        }
    }

    /**
     * Null listeners are dropped silently.
     */
    fun addListener(listener: ThemeListener?) {
        listener?.let {
            listeners.add(it)
        }
    }

    fun removeListener(listener: ThemeListener?) {
        listeners.remove(listener);
    }

    private object DarkModeCallback : Action {
        override fun invoke() {
            dispatchDark()
        }

        fun dispatchDark() {
            // Listeners are called on the main thread, whichever thread triggered the dispatch.
            GlobalScope.launch(Dispatchers.Main) {
                for (themeListener in listeners) {
                    themeListener.onThemeChanged(ThemeMode.DARK)
                }
            }
        }
    }

    private object LightModeCallback : Action {
        override fun invoke() {
            dispatchLight()
        }

        fun dispatchLight() {
            GlobalScope.launch(Dispatchers.Main) {
                for (listener in listeners) {
                    listener.onThemeChanged(ThemeMode.LIGHT)
                }
            }
        }
    }

    /**
     * Saves the mode, then stops or restarts the clock check, and notifies listeners with the
     * chosen mode, not a computed dark/light value.
     */
    fun setThemeMode(mode: ThemeMode) {
        L.d("SunriseSunsetUtil", "setThemeMode() mode:" + mode.value)
        val sharedPreferences = preferences
        sharedPreferences?.edit()?.putInt("MAP_MODE", mode.value)?.apply()
        when (mode) {
            ThemeMode.DARK, ThemeMode.LIGHT -> {
                cancelTimers()
                // Resets any car override, so that a later switch back to AUTO follows the clock
                // again.
                forcedMode = 0
            }
            ThemeMode.AUTO -> scheduleTimer(0L)
        }
        GlobalScope.launch(Dispatchers.Main) {
            for (themeListener in listeners) {
                themeListener.onThemeChanged(mode)
            }
        }
    }

    fun setCarInfoNightMode(mode: ThemeMode) {
        L.d("SunriseSunsetUtil", "setThemeCarInfoNightMode() mode:" + mode.value)
        // Car reports are ignored unless the stored mode is AUTO, so a mode the user chose
        // manually is never overridden.
        if (themeMode != ThemeMode.AUTO) return
        // LIGHT sets forcedMode 2 and DARK sets 1, and both stop the timer so it cannot overwrite
        // the forced value; AUTO clears the override and restarts the minute check.
        when (mode) {
            ThemeMode.LIGHT -> {
                cancelTimers()
                forcedMode = 2
            }
            ThemeMode.DARK -> {
                cancelTimers()
                forcedMode = 1
            }
            ThemeMode.AUTO -> {
                forcedMode = 0
                scheduleTimer(0L)
            }
        }
        GlobalScope.launch(Dispatchers.Main) {
            for (themeListener in listeners) {
                themeListener.onThemeChanged(mode)
            }
        }
    }

    interface ThemeListener {
        fun onThemeChanged(mode: ThemeMode?)
    }

    /**
     * These values are the ones written to and read from the MAP_MODE preference.
     */
    enum class ThemeMode(val value: Int) {
        LIGHT(2),
        DARK(4),
        AUTO(8);

        companion object {
            fun fromValue(value: Int): ThemeMode {
                return when (value) {
                    DARK.value -> DARK
                    LIGHT.value -> LIGHT
                    else -> AUTO
                }
            }
        }
    }
}
