// Stand-in for the Mapbox Navigation UI SDK's MapboxManeuverView (ui-maneuver, not served), with the
// shrunk members that the first commit's NavigationView calls (B = renderManeuvers,
// L = updateManeuverViewOptions): a banner with the next maneuver's icon (id maneuverIcon of the
// app's resources, when it has one), its instruction and the distance to it.
package com.mapbox.navigation.ui.maneuver.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mapbox.bindgen.Expected
import maneuvermodel.Maneuver
import w9.t_2
import java.util.Locale

class MapboxManeuverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val maneuverIcon = ImageView(context)
    val primaryText = TextView(context)
    val stepDistanceText = TextView(context)
    var options: t_2? = null
        private set

    init {
        orientation = HORIZONTAL
        val iconId = resources.getIdentifier("maneuverIcon", "id", context.packageName)
        if (iconId != 0) maneuverIcon.id = iconId
        addView(maneuverIcon)
        addView(stepDistanceText)
        addView(primaryText)
    }

    fun L(options: t_2) {
        this.options = options
        if (options.maneuverBackgroundColor != 0) setBackgroundColor(ContextCompat.getColor(context, options.maneuverBackgroundColor))
    }

    fun <E> B(maneuvers: Expected<E, List<Maneuver>>) {
        val maneuver = maneuvers.value?.firstOrNull() ?: return
        primaryText.text = maneuver.primary().text()
        val remaining = maneuver.stepDistance().distanceRemaining()
        stepDistanceText.text = remaining?.let { String.format(Locale.ROOT, "%.0f m", it) } ?: ""
    }
}
