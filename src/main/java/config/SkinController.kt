package config

import android.os.Handler
import android.os.Looper
import app.binding.ids.MapManager
import app.group.SkinMode
import com.mideto.skin.loader.SkinManager

/**
 * Applies a skin change to the map screens that are open: each one registers a refresher (the
 * MidetoMapView redraws its screens in the new theme). refreshDelayed picks the automatic skin by
 * the time of day first (dark from 19:00 to 07:00).
 */
object SkinController {
    private val main = Handler(Looper.getMainLooper())
    private val refreshers = LinkedHashSet<() -> Unit>()

    fun register(refresher: () -> Unit) {
        refreshers.add(refresher)
    }

    fun unregister(refresher: () -> Unit) {
        refreshers.remove(refresher)
    }

    fun refresh() {
        main.post { refreshers.toList().forEach { it() } }
    }

    fun refreshDelayed(delayMillis: Long) {
        main.postDelayed({
            SkinMode.applyAutoSkin()
            if (MapManager.darkMode) SkinManager.getInstance().loadSkin("skinDark.skin", null)
            else SkinManager.getInstance().restoreDefaultTheme()
            refreshers.toList().forEach { it() }
        }, delayMillis)
    }
}
