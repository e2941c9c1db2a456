package app.group

import app.binding.ids.MapManager
import java.util.Calendar

/** The map's automatic skin: dark from 19:00 to 07:00, light by day. */
object SkinMode {
    fun applyAutoSkin() {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        MapManager.darkMode = hour < 7 || hour >= 19
    }
}
